/*
 * Builds one row of a food shop list in code: a right-aligned buy button with a "BUY" label, a
 * left-hand icon stack (background square, food image, checkmark), the food's name, and its cost
 * with a currency icon. The four-argument constructor reads a FoodData and the PlayerData's
 * current food to fill the row, and it keeps the FoodData in theFood for callers. Callers then use
 * getIcon and getBuyButton to reach the views and setSelected and setBought to toggle the
 * checkmark and the buy button.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.FoodData;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPDebug;

public class FoodStoreWidget extends RelativeLayout {
	RelativeLayout levelView;
	private RelativeLayout iconContainer;
	private ImageView iconBackground;
	private ImageView foodIcon;
	private TextView itemName;
	private ImageView costIcon;
	private TextView currencyAmount;
	private ImageView selectedMark;
	/**
	 * Base IDs; the two container IDs are offset by the row index so that several rows can
	 * coexist, e.g. index 3 gives containers 600003 and 700003.
	 */
	public static final int FOOD_IMAGE_ID = 6000;
	public static final int BUTTON_IMAGE_ID = 7000;
	public static final int FOOD_CONTAINER_ID = 600000;
	public static final int BUTTON_CONTAINER_ID = 700000;
	private ImageView buttonBuyOrSell;
	private RelativeLayout buyButtonView;
	private TextView buyText;
	public FoodData theFood;
	
	/**
	 * The three standard constructors create no child views, so the getters return null and the
	 * setters dereference null fields unless the instance came from the four-argument constructor.
	 */
	public FoodStoreWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FoodStoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoodStoreWidget(Context context) {
		super(context);
	}

	public ImageView getIcon() {
		return iconBackground;
	}
	
	public ImageView getBuyButton() {
		return buttonBuyOrSell;
	}

	/**
	 * Shows or hides only the checkmark over the icon; it does not call the superclass, so the
	 * view's own selected state is unchanged.
	 */
	@Override
	public void setSelected(boolean sel)
	{
		if (sel)
		{
			selectedMark.setVisibility(VISIBLE);
		}
		else
		{
			selectedMark.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Hiding the whole buy container (button plus label) instead of just the image keeps the "BUY"
	 * text from showing on its own for an owned item.
	 */
	public void setBought(boolean bought)
	{
		if (bought)
		{
			buyButtonView.setVisibility(INVISIBLE);
		}
		else
		{
			buyButtonView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * The index only offsets the container IDs; the children are built in order, and later layout
	 * rules refer to earlier views by ID, so IDs must be set before getId is read.
	 */
	public FoodStoreWidget(Context context, FoodData food, PlayerData player, int index)
	{
		super(context);
		
		this.theFood = food;
		
		// Any exception while building is logged and swallowed, leaving the widget with whatever
		// children were added before the failure and the later fields null.
		try
		{
			final Resources res = context.getResources();
			RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			/* Add buy button*/
			/* Set up the layout parameters */
			
			buyButtonView = new RelativeLayout(context);
			
			// The ID lets the container be found or referenced among the row's views.
			buyButtonView.setId(BUTTON_CONTAINER_ID+index);
			
			buttonBuyOrSell = new ImageView(context);
			
			
			//This is stored in the drawable folder
			buttonBuyOrSell.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
			
			buttonBuyOrSell.setId(BUTTON_IMAGE_ID);
			
			// The button and label share the same centering rules, so the text sits on top of the
			// button image.
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			buyButtonView.addView(buttonBuyOrSell, rParams);
			
			/* Add the buy text */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			buyText = new TextView(context);
			buyText.setTypeface(BPApplication.getWonkersFont());
			// getDimension already returns pixels, so the size is passed in PX units to avoid
			// scaling it a second time.
			buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_buyText_font_size));
			buyText.setTextColor(Color.WHITE);
			buyText.setText("BUY");
			
			buyButtonView.addView(buyText, rParams);
			
			/* Add the buy button to this layout */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Right alignment places the buy button at the row's far end, opposite the icon.
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			addView(buyButtonView, rParams);
			
			/* Add the icon to this layout */
			
			/* Set up the layout parameters */
			
			iconContainer = new RelativeLayout(context);
			
			// This ID must be set here because the name, cost icon and amount all position
			// themselves relative to iconContainer.
			iconContainer.setId(FOOD_CONTAINER_ID+index);
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_LEFT);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			iconBackground = new ImageView(context);
			iconBackground.setImageResource(R.drawable.icon_blue_shop_square);
			iconBackground.setId(FOOD_IMAGE_ID);
			
			iconContainer.addView(iconBackground, rParams);
			
			/* Add the food overlay */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);
			
			foodIcon = new ImageView(context);
			
			/* Set the image resource */
			
			foodIcon.setImageResource(res.getIdentifier(food.icon, "drawable", context.getPackageName()));
			
			iconContainer.addView(foodIcon, rParams);
			
			/* Add the selected overlay */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These rules anchor to iconBackground, a sibling inside iconContainer, so the
			// checkmark sits in the background's bottom-right corner.
			rParams.addRule(RelativeLayout.ALIGN_RIGHT, iconBackground.getId());
			rParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconBackground.getId());
			
			selectedMark = new ImageView(context);
			
			/* Set the image resource */
			selectedMark.setImageResource(R.drawable.icon_checkmark);
			selectedMark.setId(5011);
			
			// The checkmark starts visible and is hidden unless the player's current food ID
			// matches this food, ignoring case, e.g. "Flakes" matches "flakes".
			if (!player.getCurrentFood().equalsIgnoreCase(food.ID))
			{
				this.selectedMark.setVisibility(View.INVISIBLE);
			}
			
			iconContainer.addView(selectedMark, rParams);

			/* Add the icon to this layout */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_LEFT);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL);

			addView(iconContainer, rParams);
			
			/* Add the title */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_TOP);
			// RIGHT_OF places the name just after the icon stack.
			rParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			
			itemName = new TextView(context);
			itemName.setTypeface(BPApplication.getWonkersFont());
			itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_itemName_font_size));
			itemName.setTextColor(Color.WHITE);
			itemName.setText(food.name);
			
			addView(itemName, rParams);
			
			/* Add the cost icon */
			
			/* Set up the layout parameters */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
			rParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
			
			// The bottom margin lifts the cost line off the icon's bottom edge; the amount uses
			// the same margin so both stay on one baseline.
			rParams.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			
			costIcon = new ImageView(context);
			
			/* Set the image resource */

			if (food.purchaseCurrency.equalsIgnoreCase("pearls"))
			{
				costIcon.setImageResource(R.drawable.icon_pearl_small);
			}
			else
			{
				costIcon.setImageResource(R.drawable.icon_coin);
			}
			
			// The fixed ID lets the amount text below place itself RIGHT_OF the cost icon.
			costIcon.setId(5003);
			
			addView(costIcon, rParams);

			
			/* Add the cost */
			
			rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
			rParams.addRule(RelativeLayout.RIGHT_OF, costIcon.getId());

			rParams.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			
			currencyAmount = new TextView(context);
			currencyAmount.setTypeface(BPApplication.getWonkersFont());
			currencyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
			currencyAmount.setTextColor(Color.BLACK);
			// The cost is concatenated with a fixed suffix, e.g. a cost of 50 shows "50 (One day
			// use)".
			currencyAmount.setText(food.purchaseCost + " (One day use)");
			
			addView(currencyAmount, rParams);
			
		}
		catch (Exception ex)
		{
			BPDebug.log(ex);
			BPDebug.log("FAILED TO CREATE ROD WIDGET");
		}
	}
}
