/*
 * Collects dialog settings through chained setters that each store one value and return the
 * builder, and create() turns them into a CustomDialog. create() inflates one of five layouts
 * chosen by layoutStyle and wires that layout's image buttons to the stored listeners. It then
 * fills in the close button, title, subtitle, message, the two text buttons and the icon, each
 * looked up by id in whichever layout was inflated. The setters only record state, so they may be
 * called in any order, but the values they set must be in place before create() reads them. Each
 * listener receives the built dialog and an AlertDialog button constant when its view is clicked.
 */
package com.minetia.aquapets.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;

public class CustomDialogBuilder {
	private Context context;
	private String title;
	private String subtitle;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	/**
	 * Read by create() to choose the click target: when true the close image is shown and takes
	 * the dialog as its click handler, and when false the image is hidden and the whole content
	 * view takes that handler instead.
	 */
	private Boolean closeButtonEnabled = false;
	private Boolean cancelable = false;
	private View customView;
	private String message;
	private Drawable icon;
	/**
	 * Selects the layout in create(): 1 is dark, 2 is brag with two share images, 3 is the tank
	 * wall post with four action panels, and 4 is a note with a text box. 0 and any other value
	 * fall back to the standard layout.
	 */
	private int layoutStyle = 0;
	private int subtitleColor = Color.WHITE;
	private int titleColor = Color.WHITE;
	
	/**
	 * These are wired in create() only when the matching button text was also set, because a null
	 * text hides that button.
	 */
	DialogInterface.OnClickListener positiveListener, negativeListener;
	
	/**
	 * Listeners for the image buttons of the brag layout (facebook, twitter) and the tank-wall
	 * layout (friend, visit tank, delete, block). create() reads them only for layout styles 2 and
	 * 3.
	 */
	DialogInterface.OnClickListener facebookListener, twitterListener;
	DialogInterface.OnClickListener friendListener, visitTankListener;
	DialogInterface.OnClickListener deleteListener, blockListener;
	private DialogInterface.OnClickListener neutralListener;
	/**
	 * Holds the dialog most recently built by create(). The click handlers read this field at the
	 * moment they fire and pass its value to the listener.
	 */
	CustomDialog dialog;
	
	/**
	 * Read only by layout style 3, where they decide which tank-wall panels stay visible.
	 */
	private boolean deleteAllowed, isOwnTank, hideFriendAction;
	
	public CustomDialogBuilder(Context context){
		this.context = context;
	}
	
	public CustomDialogBuilder setMessage(String message){
		this.message = message;
		return this;
	}
	
	public CustomDialogBuilder setIcon(Drawable icon){
		this.icon = icon;
		return this;
	}
	
	/**
	 * The resource text is resolved immediately with the constructor's context and stored as a
	 * plain String, so a later setTitle call replaces it.
	 */
	public CustomDialogBuilder setTitleRes(int resourceID){
		this.title = context.getText(resourceID).toString();
		return this;
	}
	
	public CustomDialogBuilder setLayoutStyle(int layoutStyle){
		this.layoutStyle = layoutStyle;
		return this;
	}
	
	public CustomDialogBuilder setTitle(String title){
		this.title = title;
		return this;
	}
	
	public CustomDialogBuilder setTitleColor(int color){
		this.titleColor = color;
		return this;
	}
	
	public CustomDialogBuilder setSubtitle(String subtitle){
		this.subtitle = subtitle;
		return this;
	}
	
	public CustomDialogBuilder setSubtitleColor(int color){
		this.subtitleColor = color;
		return this;
	}
	
	/**
	 * The flag goes into closeButtonEnabled, which create() uses to show the close image and route
	 * clicks; the cancelable field is not touched here.
	 */
	public CustomDialogBuilder setCancelable(Boolean enabled){
		closeButtonEnabled = enabled;
		return this;
	}
	
	/**
	 * Text alone is enough to show the button. With a null listener the button still shows, but
	 * create() attaches no click handler to it.
	 */
	public CustomDialogBuilder setPositiveButton(String text, final DialogInterface.OnClickListener listener){
		this.positiveText = text;
		this.positiveListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setNegativeButton(String text, final DialogInterface.OnClickListener listener){
		this.negativeText = text;
		this.negativeListener = listener;
		
		return this;
	}	
	
	public CustomDialogBuilder setFacebookListener(final DialogInterface.OnClickListener listener){
		this.facebookListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setTwitterListener(final DialogInterface.OnClickListener listener){
		this.twitterListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setFriendListener(final DialogInterface.OnClickListener listener){
		this.friendListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setVisitTankListener(final DialogInterface.OnClickListener listener){
		this.visitTankListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setDeleteListener(final DialogInterface.OnClickListener listener){
		this.deleteListener = listener;
		
		return this;
	}
	
	public CustomDialogBuilder setBlockListener(final DialogInterface.OnClickListener listener){
		this.blockListener = listener;
		
		return this;
	}
	
	/**
	 * create() reads neutralText only for layout style 4, where it becomes the starting text of
	 * the note box.
	 */
	public CustomDialogBuilder setNeutralButton(String text, final DialogInterface.OnClickListener listener){
		this.neutralText = text;
		this.neutralListener = listener;
		
		return this;
	}
	
	/**
	 * All three flags affect only layout style 3; see the panel rules in create().
	 */
	public CustomDialogBuilder setPermissions(boolean deleteAllowed, boolean isOwnTank, boolean hideFriendAction){
		this.deleteAllowed = deleteAllowed;
		this.isOwnTank = isOwnTank;
		this.hideFriendAction = hideFriendAction;
		
		return this;
	}
	
	/**
	 * Builds a new dialog from the current builder state on every call and stores it in the dialog
	 * field before returning it. The title must be non-null, because title.length() is read
	 * without a check.
	 */
	public CustomDialog create(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single shared font from BPApplication is applied to every text view that create()
		// styles.
		Typeface font = BPApplication.getWonkersFont();
		
		dialog = new CustomDialog(context, R.style.Dialog);
		
		switch(layoutStyle){
			case 1: //Dark
				dialog.contentView = inflater.inflate(R.layout.aquapets_dialog_dark, null);
				
				break;
			case 2: //Brag
				dialog.contentView = inflater.inflate(R.layout.aquapets_dialog_brag, null);
				((TextView) dialog.contentView.findViewById(R.id.dialog_sub_message)).setTypeface(font);
				((TextView) dialog.contentView.findViewById(R.id.share_via)).setTypeface(font);
				// Keeps references to the two share images on the dialog, whether or not listeners
				// are attached to them.
				dialog.topImage = ((ImageView) dialog.contentView.findViewById(R.id.fb_button));
				dialog.middleImage = ((ImageView) dialog.contentView.findViewById(R.id.twitter_button));
				
				// Each share image gets a click handler only when its listener was set; otherwise
				// this code leaves the image without one.
				if(facebookListener != null){
					dialog.firstOptionListener = facebookListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.fb_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Both share images report BUTTON_NEUTRAL, so a listener cannot tell
							// them apart by the which argument. The handler reads the builder's
							// listener and dialog fields when it is clicked, so it uses whatever
							// those fields hold at that moment.
							facebookListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}
				
				if(twitterListener != null){
					dialog.secondOptionListener = twitterListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.twitter_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							twitterListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}
				
				// The newIcon view is hidden here. An icon passed to setIcon goes to dialog_image
				// instead, not to this view.
				dialog.iconImage = (ImageView) dialog.contentView.findViewById(R.id.newIcon);
				dialog.iconImage.setVisibility(View.INVISIBLE);
				
				break;
			case 3: //Tank Wall Post
				dialog.contentView = inflater.inflate(R.layout.aquapets_dialog_tank_wall, null);
				dialog.contentLayout = ((RelativeLayout) dialog.contentView.findViewById(R.id.addFriendLayout));
				dialog.leftPanel = ((RelativeLayout) dialog.contentView.findViewById(R.id.visitTankLayout));
				dialog.rightPanel = ((RelativeLayout) dialog.contentView.findViewById(R.id.deleteMsgLayout));
				dialog.bottomPanel = ((RelativeLayout) dialog.contentView.findViewById(R.id.blockUserLayout));
				
				((TextView) dialog.contentView.findViewById(R.id.frnd_text)).setTypeface(font);
				((TextView) dialog.contentView.findViewById(R.id.tank_text)).setTypeface(font);
				((TextView) dialog.contentView.findViewById(R.id.delete_text)).setTypeface(font);
				((TextView) dialog.contentView.findViewById(R.id.block_text)).setTypeface(font);
				
				// Panel visibility, traced: when deleteAllowed is false and the tank is someone
				// else's, only add-friend and visit stay; when the tank is the user's own, only
				// delete stays, whatever deleteAllowed is; when deleteAllowed is true on another
				// user's tank, all four stay. hideFriendAction then removes add-friend on top of
				// these rules.
				if(deleteAllowed == false){
					if(!isOwnTank){
						dialog.rightPanel.setVisibility(RelativeLayout.GONE);
					}
					
					dialog.bottomPanel.setVisibility(RelativeLayout.GONE);
				}
				
				if(isOwnTank){
					dialog.contentLayout.setVisibility(RelativeLayout.GONE);
					dialog.leftPanel.setVisibility(RelativeLayout.GONE);
					dialog.bottomPanel.setVisibility(RelativeLayout.GONE);
				}
				
				if(hideFriendAction){
					dialog.contentLayout.setVisibility(RelativeLayout.GONE);
				}
				
				// Handlers are attached even to panels hidden above. Each one maps a listener to a
				// numbered option slot on the dialog: friend is third, visit is fourth, delete is
				// fifth and block is sixth.
				if(friendListener != null){
					dialog.thirdOptionListener = friendListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.frnd_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							friendListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}
				
				if(visitTankListener != null){
					dialog.fourthOptionListener = visitTankListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.tank_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							visitTankListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}
				
				if(deleteListener != null){
					dialog.fifthOptionListener = deleteListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.delete_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deleteListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}
				
				if(blockListener != null){
					dialog.sixthOptionListener = blockListener;
					
					((ImageView) dialog.contentView.findViewById(R.id.block_button)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							blockListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
						}
					});			
				}				
				
				break;
			case 4: //Note Dialog
				dialog.contentView = inflater.inflate(R.layout.aquapets_dialog_note, null);				
				dialog.inputField = (EditText) dialog.contentView.findViewById(R.id.noteBox);
				// The note box starts with neutralText as its real text rather than a hint, shown
				// small, italic and gray through the HTML markup and the text color.
				dialog.inputField.setText(Html.fromHtml("<small><i>" + neutralText + "</i></small>"));
				dialog.inputField.setTextColor(Color.GRAY);				
				
				break;			
			case 0: //Standard
			default:
				// The standard layout is also the fallback for any unknown layoutStyle value.
				dialog.contentView = inflater.inflate(R.layout.aquapets_dialog, null);
				dialog.iconImage = (ImageView) dialog.contentView.findViewById(R.id.newIcon);
				dialog.iconImage.setVisibility(View.INVISIBLE);
				
				break;
		}
		
		//[LAYOUT STYLES END HERE]
		//Set up the close button
		dialog.closeButton = (ImageView) dialog.contentView.findViewById(R.id.dialog_closeButton);
		
		if(closeButtonEnabled){
			// The dialog itself serves as the View.OnClickListener here.
			dialog.closeButton.setOnClickListener(dialog);
			dialog.closeButton.setVisibility(View.VISIBLE);
		}
		else{
			// With the close button off, a tap anywhere on the content that no child consumes
			// reaches the dialog's handler.
			dialog.contentView.setOnClickListener(dialog);
			dialog.closeButton.setVisibility(View.GONE);
		}
		
		dialog.addContentView(dialog.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Fill in the remaining components
		dialog.titleText = (TextView) dialog.contentView.findViewById(R.id.dialog_header);
		dialog.titleText.setTextColor(titleColor);
		dialog.titleText.setText(title);
		dialog.titleText.setTypeface(font);
		
		// An empty title hides the header entirely rather than leaving a blank line.
		if (title.length() <= 0){
			dialog.titleText.setVisibility(View.GONE);
		}
		
		// A subtitle makes the subheader visible. Without one, the subheader keeps the visibility
		// it has in the inflated layout.
		if (subtitle != null){
			dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.dialog_subheader);
			dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.dialog_subheader);
			dialog.messageText.setText(subtitle);
			dialog.messageText.setVisibility(View.VISIBLE);
			dialog.messageText.setTypeface(font);
			dialog.messageText.setTextColor(subtitleColor);
		}
		else if (customView != null) {
			((LinearLayout) dialog.contentView.findViewById(R.id.dialog_subheader)).removeAllViews();
			dialog.messageText.setVisibility(View.GONE);		
			((LinearLayout) dialog.contentView.findViewById(R.id.dialog_subheader)).addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		//Fill in the message (if there is one)
		if (message != null){
			// The message goes into dialog_message with the shared font. It keeps the layout's own
			// text color, because no color is set here.
			dialog.detailText = (TextView) dialog.contentView.findViewById(R.id.dialog_message);
			dialog.detailText.setText(message);
			dialog.detailText.setTypeface(font);
		}
		else if (customView != null) {
			((LinearLayout) dialog.contentView.findViewById(R.id.dialog_message)).removeAllViews();
			((LinearLayout) dialog.contentView.findViewById(R.id.dialog_message)).addView(customView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		
		// Without negative text the button is hidden. With text but no listener, the button is
		// shown but receives no handler here.
		if(negativeText != null ){
			dialog.negativeButton = ((Button) dialog.contentView.findViewById(R.id.negativeButton));
			((Button) dialog.contentView.findViewById(R.id.negativeButton)).setText(negativeText);
			((Button) dialog.contentView.findViewById(R.id.negativeButton)).setTypeface(font);
			
			if(negativeListener != null){
				dialog.negativeListener = negativeListener;
				
				((Button) dialog.contentView.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the builder's dialog field and BUTTON_NEGATIVE, which mirrors the
						// way AlertDialog reports its buttons.
						negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
					}
				});			
			}
		}
		else{
			dialog.contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		
		// Follows the same rules as the negative button: no text hides it, and a missing listener
		// leaves it without a handler.
		if(positiveText != null){
			dialog.positiveButton = ((Button) dialog.contentView.findViewById(R.id.positiveButton));
			((Button) dialog.contentView.findViewById(R.id.positiveButton)).setText(positiveText);
			((Button) dialog.contentView.findViewById(R.id.positiveButton)).setTypeface(font);
			
			if (positiveListener != null) {
				dialog.positiveListener = positiveListener;
				
				((Button) dialog.contentView.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
					}
				});
			}
		}
		else{
			dialog.contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		
		// The icon is set as the background of dialog_image, so it is stretched to that view's
		// bounds.
		if (icon != null) {
			dialog.backgroundImage = (ImageView) dialog.contentView.findViewById(R.id.dialog_image);
			dialog.backgroundImage.setBackgroundDrawable(icon);
		}
		
		if(layoutStyle == 2){ //Brag
			
		}
		
		if(layoutStyle == 3){ //Tank Wall Post
			
		}
		
		if(layoutStyle == 4){
			
		}		

		dialog.setContentView(dialog.contentView);
		
		// The dialog is returned but not shown here; the caller decides when to show it.
		return dialog;
	}
}
