/*
 * Builds a styled game dialog through a fluent Builder. The Builder's setters only record text,
 * colours, an image, a custom view and button callbacks; create() then inflates the
 * aquapets_dialog layout, fills or hides each part from those values, and returns the dialog. The
 * dialog's view fields are assigned only inside create(), so the dialog's own setters work only on
 * a dialog from the Builder whose matching part was configured. For example, setMessageText needs
 * a message, and setIcon or scaleIcon need an image. Dismissal goes through the dialog's onClick,
 * which is bound either to the close button or to the whole layout.
 */
package com.minetia.aquapets.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;

public class AquaPetsDialog extends Dialog implements View.OnClickListener{

    private TextView headerTextView;
    private TextView subHeaderTextView;
    private TextView messageTextView;
    private ImageView closeButton;
    private ImageView icon;
    
	public AquaPetsDialog(Context context, int theme) {
		super(context, theme);
	}

	public AquaPetsDialog(Context context) {
		super(context);
	}
	/**
	 * One handler serves both the close button and the tap-anywhere layout, so any click routed
	 * here dismisses the dialog.
	 */
	public void onClick(View v) {
		dismiss();
	}
	
	/**
	 * Needs a dialog built with a subheader or a content view, since create() assigns
	 * subHeaderTextView only in those cases.
	 */
	public void setSubheaderText(String subheader) {
		this.subHeaderTextView.setText(subheader);
	}
	
	public void setSubheaderTextColor(int color) {
		this.subHeaderTextView.setTextColor(color);
	}
	public void setHeaderText(String title) {
		headerTextView.setText(title);
	}
	public void setHeaderColor(int color) {
		headerTextView.setTextColor(color);
	}
	
	public void setMessageText(String msg) {
		
		messageTextView.setText(msg);
		
	}
	/**
	 * Clears any colour filter on both the drawable and the view before setting the drawable as
	 * background, so the image shows uncoloured. Needs the icon view, which create() looks up only
	 * when setImage was given.
	 */
	public void setIcon(Drawable d) {
		
		d.setColorFilter(null);
		icon.setColorFilter(null);
		icon.setBackgroundDrawable(d);
		
	}
	/**
	 * Sets the same value as both minimum width and minimum height, in pixels as View expects.
	 * Like setIcon, it needs the icon view.
	 */
	public void scaleIcon(int dpi) {
		
		icon.setMinimumWidth(dpi);
		icon.setMinimumHeight(dpi);
		
	}
	   /**
	    * Holds settings until create(). Each setter returns the builder for chaining and may be
	    * called in any order before create().
	    */
	   public static class Builder {
		   private Context context;
		   private String title;
		   private String message;
		   private String negativeButtonText;
		   private String positiveButtonText;
		   private DialogInterface.OnClickListener negativeButtonClickListener;
		   private DialogInterface.OnClickListener positiveButtonClickListener;
		   private Drawable graphic;
		   private Boolean useClose=false;
		   private View contentView;
		   /**
		    * The button listeners read this field when clicked, not when created. After a second
		    * create() on the same builder, they report the newest dialog.
		    */
		   AquaPetsDialog dialog;
		   private String subHeader;
		   /**
		    * -1 is the colour int 0xFFFFFFFF, opaque white. create() always applies these two
		    * values, so an unset colour gives white text.
		    */
		   private int subHcolor=-1;
		   private int titleColor=-1;
		   
		   public Builder(Context context) {
			   this.context = context;
		   }
		   public Builder setMessage(String message) {
			   this.message = message;
			   return this;
		   }
		   public Builder setImage(Drawable d) {
			   
			   graphic=d;
			   
			   return this;
			   
		   }
		   public Builder setMessage(int message) {
			   // The resource text is cast to String, so it must be plain text; styled text comes
			   // back as a different CharSequence type.
			   this.message = (String) context.getText(message);
			   return this;
		   }
		   public Builder setTitle(int title) {
			   this.title = (String) context.getText(title);
			   return this;
		   }
		   public Builder setTitle(String title) {
			   this.title = title;
			   return this;
		   }
		   
		   public Builder setHeaderColor(int color) {
			   this.titleColor=color;
			   return this;
		   }
		   
		   public Builder setSubHeaderText(String subh) {
			   this.subHeader = subh;
			   return this;
		   }
		   public Builder setContentView(View v) {
			   this.contentView=v;
			   return this;
		   }
		   public Builder setSubHeaderColor(int col) {
			   this.subHcolor=col;
			   return this;
		   }
		   public Builder setCloseButton(Boolean visible) {
			   this.useClose=visible;
			   return this;
		   }

		   public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
		       this.positiveButtonText = positiveButtonText;
		       this.positiveButtonClickListener = listener;
		       return this;
		   }

		   public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
		       this.negativeButtonText = negativeButtonText;
		       this.negativeButtonClickListener = listener;
		       return this;
		   }
		   
		   

		   /**
		    * Hides the slot view and inserts the content at the slot's index in the slot's parent,
		    * so the content takes the slot's place. Insertion is skipped when the content already
		    * has a parent, since addView refuses such a child. When both subheader and message are
		    * unset, the content lands in the subheader slot and the message slot is only hidden.
		    */
		   private static void placeContentView(View slot, View content) {
			   slot.setVisibility(View.GONE);
			   if (content.getParent() == null) {
				   ViewGroup parent = (ViewGroup) slot.getParent();
				   parent.addView(content, parent.indexOfChild(slot), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			   }
		   }

		   public AquaPetsDialog create() {
		       LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		       Typeface wonkers=BPApplication.getWonkersFont();

		       dialog = new AquaPetsDialog(context,R.style.Dialog);
		       View layout = inflater.inflate(R.layout.aquapets_dialog, null);
		       dialog.closeButton=(ImageView)layout.findViewById(R.id.dialog_closeButton);
		       // With the close button shown, only that button dismisses; clicks on the rest of
		       // the layout are not bound.
		       if(useClose){
		    	   dialog.closeButton.setOnClickListener(dialog);
		    	   dialog.closeButton.setVisibility(View.VISIBLE);
		       }
		       else{
		    	   // without a close button, tapping anywhere dismisses the dialog
		    	   layout.setOnClickListener(dialog);
		    	   dialog.closeButton.setVisibility(View.GONE);
		       }
		       dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		       dialog.headerTextView=(TextView)layout.findViewById(R.id.dialog_header);
		       dialog.headerTextView.setTextColor(titleColor);
		       dialog.headerTextView.setText(title);
		       dialog.headerTextView.setTypeface(wonkers);
		       // A null or empty title hides the header, so it takes no space.
		       if(title==null||title.length()<=0)
		    	   dialog.headerTextView.setVisibility(View.GONE);
		       if(subHeader!=null){
		       dialog.subHeaderTextView=(TextView)layout.findViewById(R.id.dialog_subheader);
		       dialog.subHeaderTextView=(TextView)layout.findViewById(R.id.dialog_subheader);
		       dialog.subHeaderTextView.setText(subHeader);
		       dialog.subHeaderTextView.setVisibility(View.VISIBLE);
		       dialog.subHeaderTextView.setTypeface(wonkers);
		       dialog.subHeaderTextView.setTextColor(subHcolor);
		       }
		       else if(contentView!=null){
		    	   dialog.subHeaderTextView=(TextView)layout.findViewById(R.id.dialog_subheader);
		    	   dialog.subHeaderTextView.setVisibility(View.GONE);
		    	   placeContentView(dialog.subHeaderTextView, contentView);
		       }
		       if(message!=null){
		       dialog.messageTextView=(TextView)layout.findViewById(R.id.dialog_message);
		       dialog.messageTextView.setText(message);
		       dialog.messageTextView.setTypeface(wonkers);
		       }
		       else if(contentView!=null){
		    	   placeContentView(layout.findViewById(R.id.dialog_message), contentView);
		       }
		       // A button shows only when it has text; with text but no listener, it shows and
		       // does nothing. Listeners receive the dialog and BUTTON_NEGATIVE or
		       // BUTTON_POSITIVE, and must dismiss the dialog themselves.
		       if (negativeButtonText != null) {
		    	   ((Button)layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
		    	   ((Button)layout.findViewById(R.id.negativeButton)).setTypeface(wonkers);
		    	   if(negativeButtonClickListener != null ){
		    	   ((Button)layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
		    		   public void onClick(View v) {
		    			   negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		    		   }
		    		});
		    	   }
		       } else {
		    	   layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		       }
		       if (positiveButtonText != null) {
		    	   
		    	   ((Button)layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
		    	   ((Button)layout.findViewById(R.id.positiveButton)).setTypeface(wonkers);
		    	   if(positiveButtonClickListener != null ){
		    	   ((Button)layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
		    		   public void onClick(View v) {
		    			   positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		    		   }
		    		});
		    	   }
		    	   
		       } else {
		    	   layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		       }
		       // Without an image, the icon field stays null.
		       if(graphic!=null){
		       dialog.icon=(ImageView)layout.findViewById(R.id.dialog_image);
		       	   dialog.icon.setBackgroundDrawable(graphic);
		       }
		       dialog.setContentView(layout);
		       return dialog;
		   }
		}
}
