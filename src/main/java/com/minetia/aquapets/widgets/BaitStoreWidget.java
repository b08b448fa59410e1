/*
 * Builds one row of the bait store in code. The row holds a square icon holder with the bait
 * image, a check mark and the owned count, plus the bait name. Every bait except the one with ID
 * bait_icon_bug01 also gets a buy button, a cost line and, when needed, a level badge. All child
 * views are made in the four-argument constructor from a BaitData and a PlayerData; the other
 * constructors leave them null, so the setters and getters need that constructor. Rows are told
 * apart by adding the row index to container ids, and siblings are placed with RelativeLayout
 * rules keyed on those ids.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.BaitData;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPDebug;

public class BaitStoreWidget extends RelativeLayout {
	/**
	 * The row index is added to these two so containers in different rows get distinct ids; for
	 * example, index 2 gives 300002 and 400002. The image ids stay fixed because each image lives
	 * inside its own container.
	 */
	public static final int BAIT_CONTAINER_ID = 300000;
	public static final int BUTTON_CONTAINER_ID = 400000;
	public static final int BAIT_IMAGE_ID = 3000;
	public static final int BUTTON_IMAGE_ID = 4000;
	private TextView buyText;
	private ImageView buttonBuyOrSell;
	private RelativeLayout buyButtonView;
	private RelativeLayout iconContainer;
	private ImageView iconBackground;
	private TextView currencyAmount;
	private ImageView costIcon;
	private ImageView selectedMark;
	private TextView itemName;
	private TextView inventoryQuantity;
	public BaitData theBait;
	RelativeLayout levelView;
	private ImageView requiredLevelBackground;
	private TextView requiredLevel;
	private ImageView baitIcon;
	/**
	 * Returns the square background image, not the bait picture.
	 */
	public ImageView getIcon() {
		return iconBackground;
	}
	/**
	 * Returns null for the bug bait, which gets no buy button.
	 */
	public ImageView getBuyButton() {
		return buttonBuyOrSell;
	}
	/**
	 * Shows or hides the check mark. INVISIBLE keeps its space, so the icon layout does not shift.
	 */
	@Override
	public void setSelected(boolean sel) {
		if (sel) {
			selectedMark.setVisibility(View.VISIBLE);
		}else{
			selectedMark.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Writes the number as decimal text into the count label.
	 */
	public void setInventoryNum(int num) {
		inventoryQuantity.setText(""+num);
	}
	public BaitStoreWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BaitStoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BaitStoreWidget(Context context) {
		super(context);
	}
	/**
	 * index only feeds the container ids; player supplies the current bait and the owned count.
	 */
	public BaitStoreWidget(Context context, BaitData bait, PlayerData player, int index) {
		super(context);
		theBait = bait;
		// Any exception while building is caught and logged, leaving the row with whatever views
		// were added before the failure.
		try{
			Resources res = context.getResources();
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// the free bug bait cannot be bought, so it gets no buy button
			if (!bait.ID.equalsIgnoreCase("bait_icon_bug01")) {
				buyButtonView = new RelativeLayout(context);
				buyButtonView.setId(BUTTON_CONTAINER_ID + index);
				// Click sounds are turned off on each clickable part of the row.
				buyButtonView.setSoundEffectsEnabled(false);
				buttonBuyOrSell = new ImageView(context);
				buttonBuyOrSell.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
				buttonBuyOrSell.setId(BUTTON_IMAGE_ID);
				buttonBuyOrSell.setSoundEffectsEnabled(false);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				buyButtonView.addView(buttonBuyOrSell, params);
				LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				buyText = new TextView(context);
				buyText.setTypeface(BPApplication.getWonkersFont());
				// Font sizes come from dimension resources that are already in pixels, hence
				// COMPLEX_UNIT_PX.
				buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_buyText_font_size));
				buyText.setTextColor(Color.WHITE);
				buyText.setText("BUY");
				buyButtonView.addView(buyText, params1);
				LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params2.addRule(RelativeLayout.CENTER_VERTICAL);
				params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		       // Right-aligned in the row, so the buy button sits at the row's far edge.
		       addView(buyButtonView, params2);
			}
			iconContainer = new RelativeLayout(context);
			// This id anchors the name, level badge and cost rules below. Those rules read getId()
			// when they are built, so it must be set first.
			iconContainer.setId(BAIT_CONTAINER_ID + index);
			LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_LEFT);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			
			iconContainer.setSoundEffectsEnabled(false);
			iconBackground = new ImageView(context);
			iconBackground.setImageResource(R.drawable.icon_blue_shop_square);
			iconBackground.setSoundEffectsEnabled(false);
			iconBackground.setId(BAIT_IMAGE_ID);
			iconContainer.addView(iconBackground, params1);
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			baitIcon = new ImageView(context);
			// The drawable is looked up by the name in bait.icon; getIdentifier returns 0 when no
			// drawable has that name.
			baitIcon.setImageResource(res.getIdentifier(bait.icon, "drawable", context.getPackageName()));
			baitIcon.setSoundEffectsEnabled(false);
			iconContainer.addView(baitIcon, params2);
			LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		       // Anchors the check mark to the background's bottom-right corner through its fixed
		       // id 3000.
		       params3.addRule(RelativeLayout.ALIGN_RIGHT, iconBackground.getId());
		       params3.addRule(RelativeLayout.ALIGN_BOTTOM, iconBackground.getId());
			selectedMark = new ImageView(context);
			selectedMark.setImageResource(R.drawable.icon_checkmark);
			selectedMark.setId(1011);
			selectedMark.setSoundEffectsEnabled(false);
			// Hidden unless the player's current bait equals this bait's ID exactly, case
			// included.
			if(!player.currentBait.equals(bait.ID)){
				selectedMark.setVisibility(View.INVISIBLE);
			}
			iconContainer.addView(selectedMark, params3);
			LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params4.addRule(RelativeLayout.ALIGN_LEFT);
			params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The count sits at the holder's bottom, inset from the left and bottom by the two
			// store dimensions.
			params4.setMargins(res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 0, 0,res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			inventoryQuantity = new TextView(context);
			inventoryQuantity.setId(1018);
			inventoryQuantity.setTextColor(Color.BLACK);
			inventoryQuantity.setText(""+player.getBaitQuantity(bait.ID));
			inventoryQuantity.setTypeface(BPApplication.getWonkersFont());
			inventoryQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
			iconContainer.addView(inventoryQuantity, params4);
			LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params5.addRule(RelativeLayout.ALIGN_LEFT);
		       params5.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(iconContainer, params5);
			
			LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params6.addRule(RelativeLayout.ALIGN_TOP);
		       // The name goes to the right of the icon holder, found by its row-specific id.
		       params6.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			itemName = new TextView(context);
			itemName.setTypeface(BPApplication.getWonkersFont());
			itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_itemName_font_size));
			itemName.setTextColor(Color.WHITE);
			itemName.setText(bait.name);
			addView(itemName, params6);
			if (!bait.ID.equalsIgnoreCase("bait_icon_bug01")) {
				boolean levelRequired = false;
				// Only a level above 1 gets a badge, so baits at level 0 or 1 show the cost right
				// after the icon.
				if(bait.requiredLevel>1){
					levelRequired=true;
				}
				levelView=new RelativeLayout(context);
				// Fixed id so the cost icon can be placed to the right of the badge.
				levelView.setId(999);

				if(levelRequired){
					// Dividing by density and multiplying back rounds the dimension to the nearest
					// whole pixel. For example, 36.4 px at density 2 is 18.2 dips, and 18.2 × 2 +
					// 0.5 = 36.9, truncated to 36.
					float valueDips = res.getDimension(R.dimen.standard_requiredLevel_icon_size) / res.getDisplayMetrics().density;
					final float SCALE = this.getContext().getResources().getDisplayMetrics().density;
					int valuePixels = (int) (valueDips * SCALE + 0.5f);
					LayoutParams params7 = new LayoutParams(valuePixels, valuePixels);
				       params7.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
					requiredLevelBackground = new ImageView(context);
					requiredLevelBackground.setId(1002);
					requiredLevelBackground.setBackgroundDrawable(res.getDrawable(R.drawable.icon_level_star));
					levelView.addView(requiredLevelBackground, params7);
					LayoutParams params8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			       params8.addRule(RelativeLayout.CENTER_IN_PARENT);
					requiredLevel = new TextView(context);
					requiredLevel.setTypeface(BPApplication.getWonkersFont());
					requiredLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_requiredLevel_font_size));
					requiredLevel.setTextColor(Color.WHITE);
					requiredLevel.setText(""+bait.requiredLevel);
					requiredLevel.setGravity(Gravity.CENTER);
					levelView.addView(requiredLevel, params8);
					LayoutParams params9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			       params9.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
			       params9.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			       params9.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			       addView(levelView, params9);
				}
				LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		       params7.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
		       // The cost icon follows the badge when there is one, otherwise the icon holder
		       // directly.
		       params7.addRule(RelativeLayout.RIGHT_OF, levelRequired ? levelView.getId() : iconContainer.getId());
			   params7.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			costIcon = new ImageView(context);
			// Any currency other than pearls, compared case-insensitively, shows the coin icon.
			if (bait.purchaseCurrency.equalsIgnoreCase("pearls")) {
				costIcon.setImageResource(R.drawable.icon_pearl_small);
			}else{
				costIcon.setImageResource(R.drawable.icon_coin);
			}
			costIcon.setId(1003);
			addView(costIcon, params7);
			LayoutParams params8 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params8.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
			params8.addRule(RelativeLayout.RIGHT_OF, costIcon.getId());
			// The amount text follows the cost icon, located by its fixed id 1003.
			params8.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			currencyAmount = new TextView(context);
			currencyAmount.setTypeface(BPApplication.getWonkersFont());
			currencyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
			currencyAmount.setTextColor(Color.BLACK);
			// Shows cost and pack size; for example, cost 50 and quantity 10 give 50(10 pack).
			currencyAmount.setText(""+bait.purchaseCost + "("+bait.purchaseQuantity + " pack)");
			addView(currencyAmount, params8);
			}else{
				// The bug bait gets a fixed free label in place of the cost, placed to the right
				// of the icon holder.
				LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		       params7.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
		       params7.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			   params7.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
				currencyAmount = new TextView(context);
				currencyAmount.setTypeface(BPApplication.getWonkersFont());
				currencyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
				currencyAmount.setTextColor(Color.BLACK);
				currencyAmount.setText("FREE (awarded every 5 minutes)");
				addView(currencyAmount, params7);
			}
		}catch(Exception e){
			BPDebug.log(e);
			BPDebug.log("FAILED TO CREATE ROD WIDGET");
		}
	}

}
