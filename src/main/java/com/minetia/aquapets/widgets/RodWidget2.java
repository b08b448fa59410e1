/*
 * Builds one list row for a ChatMessage. The row has an icon stack, made of a fixed square
 * backdrop with a drawable chosen by the message's label. The owner's name sits beside it with the
 * posted date to its right, and the body text sits beneath the name. The background alternates
 * between two colours by row position. The constructor creates every child view and its layout
 * rules once; bind later rewrites only colours, texts, date and icon on those same views, so one
 * widget can show another message at another position.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.ChatMessage;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RodWidget2 extends RelativeLayout {
	
	/**
	 * Holds the square backdrop with the item icon on top; its id is the anchor the name and body
	 * are placed right of.
	 */
	private RelativeLayout iconContainer;
	private RelativeLayout row;
	private ImageView itemIcon, squareIcon;
	private TextView nameText, subtitleText, dateText;
	/**
	 * The message currently on screen, set by the constructor and replaced by each bind call.
	 */
	public ChatMessage item;
	
	public RelativeLayout getIconContainer(){
		return iconContainer;
	}
	
	public RelativeLayout getRow(){
		return row;
	}
	
	/**
	 * Needs a fully built widget, since it writes straight to the child views the constructor
	 * made; typeface, text sizes, padding and layout rules keep their constructor values.
	 */
	public void bind(Context context, ChatMessage item, int pos){
		Resources resources = context.getResources();
		String row1Color = "#BEE6F4";
		String row2Color = "#99D6EC";
		// Even positions get the first colour and odd ones the second: position 4 uses row1Color,
		// position 7 row2Color, and -1 gives a remainder of -1, so it also gets the second.
		row.setBackgroundColor(Color.parseColor(pos % 2 == 0 ? row1Color : row2Color));
		nameText.setText(item.getOwner());
		nameText.setTextColor(Color.parseColor("#224188"));
		subtitleText.setText(item.getBody());
		subtitleText.setTextColor(Color.BLACK);
		dateText.setText(formatDate(item.getPostedDate()));
		dateText.setTextColor(Color.parseColor("#224188"));
		// The drawable is looked up by name at run time, so the label must match a drawable name
		// in this package; getIdentifier returns 0 when none matches.
		itemIcon.setImageResource(resources.getIdentifier(item.getLabel(), "drawable", context.getPackageName()));
		this.item = item;
	}
	
	/**
	 * Builds a new formatter on each call using the default locale and time zone; a null date
	 * throws NullPointerException when unboxed for the Date constructor.
	 */
	private String formatDate(Long itemJoinedDate){ // ex: Mar 20 at 10:20 PM
		SimpleDateFormat format = new SimpleDateFormat("MMM dd 'at' hh:mm a");
		return format.format(new Date(itemJoinedDate));
	}
	
	/**
	 * Any exception is logged and swallowed, leaving the children after the failing step uncreated
	 * and their fields null.
	 */
	public RodWidget2(Context context, ChatMessage item, int position) {
		super(context);
		this.item = item;
		Resources resources = context.getResources();
		try {
			
			/* ROW STUFF */
			row = new RelativeLayout(context);
			String row1Color = "#BEE6F4";
			String row2Color = "#99D6EC";
			row.setBackgroundColor(Color.parseColor(position % 2 == 0 ? row1Color : row2Color));
			row.setId(2001);
			
			/* PUT PURCHASE AND SQUARE ICON INTO THEIR OWN LAYOUT */
			iconContainer = new RelativeLayout(context);
			// Set before the RIGHT_OF rules below read it through getId(); without it getId()
			// returns View.NO_ID and those rules have no anchor.
			iconContainer.setId(1000);
			RelativeLayout.LayoutParams layoutParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			squareIcon = new ImageView(context);
			squareIcon.setImageResource(R.drawable.icon_blue_shop_square);
			squareIcon.setSoundEffectsEnabled(false);
			iconContainer.addView(squareIcon, layoutParams);
			
			iconContainer.setSoundEffectsEnabled(false);
			
			RelativeLayout.LayoutParams position2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			position2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			position2.addRule(RelativeLayout.CENTER_VERTICAL);
			
			itemIcon = new ImageView(context);
			itemIcon.setImageResource(resources.getIdentifier(item.getLabel(), "drawable",
					context.getPackageName()));
			itemIcon.setId(6001);
			itemIcon.setSoundEffectsEnabled(false);
			// Added after the backdrop, so it is drawn over it, centred both ways inside the
			// container.
			iconContainer.addView(itemIcon, position2);
			
			RelativeLayout.LayoutParams iconContainerPos = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconContainerPos.addRule(RelativeLayout.ALIGN_LEFT);
			iconContainerPos.addRule(RelativeLayout.CENTER_VERTICAL);
			
			row.addView(iconContainer, iconContainerPos);
			
			/* ITEM NAME */
			RelativeLayout.LayoutParams nameTextParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameTextParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			
			nameText = new TextView(context);
			nameText.setTypeface(BPApplication.getWonkersFont());
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources.getDimension((R.dimen.standard_itemName_font_size)));
			nameText.setTextColor(Color.parseColor("#224188"));
			nameText.setText(item.getOwner());
			nameText.setId(3001);
			nameText.setPadding(10, 0, 0, 0);
			
			row.addView(nameText, nameTextParams);
			
			/* SUBTITLE TEXT */
			RelativeLayout.LayoutParams subtitleTextParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			subtitleTextParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			// Placing the body below the name relies on nameText's id, which is set before this
			// rule is built.
			subtitleTextParams.addRule(RelativeLayout.BELOW, nameText.getId());
			subtitleText = new TextView(context);
			subtitleText.setTypeface(BPApplication.getWonkersFont());
			subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources.getDimension((R.dimen.standard_itemName_font_size)));
			subtitleText.setTextColor(Color.BLACK);
			subtitleText.setText(item.getBody());
			subtitleText.setId(4001);
			subtitleText.setPadding(10, 0, 0, 0);
			
			row.addView(subtitleText, subtitleTextParams);
			
			/* DATE TEXT */
			RelativeLayout.LayoutParams dateTextParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The date sits right of the name on the top line, not right of the body text.
			dateTextParams.addRule(RelativeLayout.RIGHT_OF, nameText.getId());
			
			dateText = new TextView(context);
			dateText.setTypeface(BPApplication.getWonkersFont());
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.friend_widget_update_font_size));
			dateText.setTextColor(Color.parseColor("#224188"));
			dateText.setText(formatDate(item.getPostedDate()));
			dateText.setId(5001);
			// setPadding takes raw pixels, so these gaps are not scaled by screen density.
			dateText.setPadding(30, 10, 0, 0);
			
			row.addView(dateText, dateTextParams);
			
			/*** LAYOUT ROW CORRECTLY ***/
			RelativeLayout.LayoutParams rowLayoutParams = 
					new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			addView(row, rowLayoutParams);
			
		} catch (Exception e) {
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE ROD WIDGET");
		}
		
		
	}
}
