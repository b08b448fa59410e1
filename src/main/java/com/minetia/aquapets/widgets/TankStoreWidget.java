/*
 * Builds one store row for a tank item and can later switch it to its owned look. On the left is
 * an icon stack: a square backdrop, the item image looked up by its icon name, a checkmark for the
 * player's current tank background, and new or sale badges, with the name beside it. If the player
 * has not unlocked the upgrade, the row adds a right-hand buy button, an optional level star and a
 * coin or pearl price, struck through next to a sale price when on sale; otherwise it shows an
 * owned label. setSelected toggles the checkmark, and markOwned hides the buy-only views.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.lang.ref.WeakReference;

public class TankStoreWidget extends RelativeLayout {
	/**
	 * A weak reference does not keep the Context alive; markOwned dereferences it, so the Context
	 * must still be reachable when that is called.
	 */
	private WeakReference<Context> contextRef;
	private ImageView shopIcon, checkmark, buyButtonIcon, levelStar, saleIcon,
			newBadge, priceIcon;
	private TextView nameText, levelText, priceText, newPriceText;
	private TextView buyButtonLabel;
	public TankItem item;
	/**
	 * Container for the icon stack; its id anchors the name, level and price placement.
	 */
	private RelativeLayout shopIconLayout;
	/**
	 * Created only for items not yet unlocked, and attached only when a level above 1 is required;
	 * otherwise it stays null or detached.
	 */
	RelativeLayout levelContainer;
	/**
	 * Holds the buy button image and its label; null when the item was already unlocked at
	 * construction.
	 */
	RelativeLayout ownedContainer;
	private ImageView itemImage;
	private ImageView strikeLine;

	public ImageView getShopIcon(){
		return shopIcon;
	}
	
	/**
	 * Returns null for rows built for an already unlocked item, since the button is only created
	 * when the upgrade is not yet unlocked.
	 */
	public ImageView getBuyButtonIcon(){
		return buyButtonIcon;
	}
	
	/**
	 * Shows the checkmark when selected, hides it otherwise.
	 */
	@Override
	public void setSelected(boolean selected) {
		// Uses INVISIBLE rather than GONE, as the constructor does, so the checkmark keeps its
		// space and the icon stack does not shift when toggled.
		if (selected)
			checkmark.setVisibility(View.VISIBLE);
		else
			checkmark.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Turns a row built for a not-yet-unlocked item into its owned look by hiding each level, buy,
	 * sale and sale-price view with GONE. priceIcon is only created in that case, so this must
	 * only be called on such rows. The other views are null-checked because level and sale views
	 * exist only for some items, and calling it twice repeats the same settings.
	 */
	public void markOwned()
	{
		if(levelContainer != null)
			levelContainer.setVisibility(View.GONE);
		if(ownedContainer != null)
			ownedContainer.setVisibility(View.GONE);
		if(newPriceText != null)
			newPriceText.setVisibility(View.GONE);
		if(this.strikeLine != null)
			strikeLine.setVisibility(View.GONE);
		if(this.saleIcon != null)
			saleIcon.setVisibility(View.GONE);
		this.priceIcon.setVisibility(View.GONE);
		// priceText lives in the cross-out container, so the owned label appears where the
		// original price was.
		this.priceText.setText(contextRef
				.get()
				.getResources()
				.getString(R.string.store_widget_owned));
	}
	
	/**
	 * The buy button and the price block are each gated on isTankUpgradeUnlocked, checked in two
	 * separate places.
	 */
	public TankStoreWidget(Context context, TankItem item, PlayerData playerData, int position) {
		super(context);
		this.item = item;

		this.contextRef = new WeakReference<Context>(context);
		try {
			Resources resources = context.getApplicationContext().getResources();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			if(!playerData.isTankUpgradeUnlocked(item.id))
			{
				ownedContainer = new RelativeLayout(context.getApplicationContext());
				// Ids offset by position differ per row: position 5 gives 400005 here and 300005
				// for the icon stack, whose id later anchors the RIGHT_OF and ALIGN_BOTTOM rules.
				ownedContainer.setId(400000 + position);

				
				buyButtonIcon = new ImageView(context.getApplicationContext());
				buyButtonIcon.setId(4000);
				buyButtonIcon.setSoundEffectsEnabled(false);
				buyButtonIcon.setBackgroundDrawable(resources
						.getDrawable(R.drawable.button_buy_or_sell));
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ownedContainer.addView(buyButtonIcon, layoutParams);
				
				RelativeLayout.LayoutParams buttonTextParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				buttonTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				buttonTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
				
				buyButtonLabel = new TextView(context.getApplicationContext());
				buyButtonLabel.setTypeface(BPApplication.getWonkersFont());
				buyButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						resources.getDimension((R.dimen.standard_buyText_font_size)));
				buyButtonLabel.setTextColor(Color.WHITE);
				buyButtonLabel.setText(resources
						.getString(R.string.button_buy));
				
				ownedContainer.addView(buyButtonLabel, buttonTextParams);
					
				RelativeLayout.LayoutParams buyParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				buyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				buyParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// ALIGN_PARENT_RIGHT pins the buy button to the row's right edge while the
				// centring rules keep it vertically centred.
				buyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				addView(ownedContainer, buyParams);
			
			}
			
			shopIconLayout = new RelativeLayout(context.getApplicationContext());
			shopIconLayout.setId(300000 + position);
			shopIconLayout.setSoundEffectsEnabled(false);
			RelativeLayout.LayoutParams position1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			position1.addRule(RelativeLayout.ALIGN_LEFT);
			position1.addRule(RelativeLayout.CENTER_VERTICAL);
			
			shopIcon = new ImageView(context.getApplicationContext());
			shopIcon.setImageResource(R.drawable.icon_blue_shop_square);
			shopIcon.setSoundEffectsEnabled(false);
			shopIcon.setId(3000);
			
			shopIconLayout.addView(shopIcon, position1);
			
			RelativeLayout.LayoutParams position2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			position2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			position2.addRule(RelativeLayout.CENTER_VERTICAL);
			
			itemImage = new ImageView(context.getApplicationContext());
			itemImage.setImageResource(resources.getIdentifier(item.icon, "drawable",
					context.getApplicationContext().getPackageName()));
			itemImage.setSoundEffectsEnabled(false);
			
			shopIconLayout.addView(itemImage, position2);

			RelativeLayout.LayoutParams position3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Anchors the checkmark to the backdrop's bottom-right corner, which needs shopIcon's
			// id set before this rule.
			position3.addRule(RelativeLayout.ALIGN_RIGHT, shopIcon.getId());
			position3.addRule(RelativeLayout.ALIGN_BOTTOM, shopIcon.getId());

			checkmark = new ImageView(context.getApplicationContext());
			checkmark.setImageResource(R.drawable.icon_checkmark);
			checkmark.setId(1011);
			
			// The checkmark starts visible only when the player's current tank background equals
			// this item's id; equals is called on the player's value, so a null there throws and
			// is caught below.
			if(!playerData.getCurrentTankBackground().equals(item.id))
			{
				checkmark.setVisibility(View.INVISIBLE);
			}
			
			shopIconLayout.addView(checkmark, position3);		
			
			RelativeLayout.LayoutParams shopIconLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			shopIconLayoutParams.addRule(ALIGN_LEFT);
			shopIconLayoutParams.addRule(CENTER_VERTICAL);

			addView(shopIconLayout, shopIconLayoutParams);
			
			/*** ITEM NAME ***/
			RelativeLayout.LayoutParams nameTextParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameTextParams.addRule(RelativeLayout.ALIGN_TOP);
			nameTextParams.addRule(RelativeLayout.RIGHT_OF,
					shopIconLayout.getId());

			nameText = new TextView(context.getApplicationContext());
			nameText.setTypeface(BPApplication.getWonkersFont());
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources.getDimension((R.dimen.standard_itemName_font_size)));
			nameText.setTextColor(Color.WHITE);
			nameText.setText(item.name);
			nameText.setId(12345);

			addView(nameText, nameTextParams);

			/* NEW BADGE */
			RelativeLayout.LayoutParams newBadgePosition = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			newBadgePosition.addRule(RelativeLayout.ALIGN_LEFT);
			newBadgePosition.addRule(RelativeLayout.ALIGN_TOP);

			// Starts hidden and is shown when the item is new or, further down, when it is on
			// sale.
			newBadge = new ImageView(context);
			newBadge.setImageResource(R.drawable.new_icon);
			newBadge.setVisibility(INVISIBLE);

			shopIconLayout.addView(newBadge, newBadgePosition);

			/* set it visible if the item is new */
			if (item.isNew)
				newBadge.setVisibility(VISIBLE);
			
			if(!playerData.isTankUpgradeUnlocked(item.id))
			{
				/*** LEVEL REQUIREMENT, optional ***/
				boolean showLevel = item.levelRequired > 1 ? true : false;
	
				levelContainer = new RelativeLayout(context
						.getApplicationContext());
				levelContainer.setId(999);
	
				if (showLevel) {
					// The dimension, already in pixels, is rounded to nearest by adding 0.5
					// before the int cast, e.g. 30 + 0.5 = 30.5, giving 30.
					int levelStarSize = (int) (resources
							.getDimension(R.dimen.standard_requiredLevel_icon_size) + 0.5f);
					RelativeLayout.LayoutParams cloudPosition = new RelativeLayout.LayoutParams(
							levelStarSize, levelStarSize);
					cloudPosition.addRule(RelativeLayout.ALIGN_BOTTOM, shopIconLayout
							.getId());
	
					levelStar = new ImageView(context.getApplicationContext());
					levelStar.setId(1002);
					levelStar.setBackgroundDrawable(resources
							.getDrawable(R.drawable.icon_level_star));
	
					levelContainer.addView(levelStar, cloudPosition);
	
					/*** LEVEL REQUIREMENT NUMBER ***/
					RelativeLayout.LayoutParams levelTextParams = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					levelTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	
					levelText = new TextView(context.getApplicationContext());
					levelText.setTypeface(BPApplication.getWonkersFont());
					levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							resources.getDimension((R.dimen.standard_requiredLevel_font_size)));
					levelText.setTextColor(Color.WHITE);
					levelText.setText("" + item.levelRequired);
					levelText.setGravity(Gravity.CENTER);
	
					levelContainer.addView(levelText, levelTextParams);
	
					/*** PLACE LEVEL CONTAINER ***/
					RelativeLayout.LayoutParams levelContainerPreLayout = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					levelContainerPreLayout.addRule(RelativeLayout.BELOW,
							nameText.getId());
					levelContainerPreLayout.addRule(RelativeLayout.RIGHT_OF,
							shopIconLayout.getId());
					levelContainerPreLayout.setMargins(0, 0, 0, resources
							.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
	
					addView(levelContainer, levelContainerPreLayout);
				}
				/*** END LEVEL REQUIREMENT ***/
	
				/*** PRICE TO BUY ***/
				RelativeLayout.LayoutParams priceContainerPreLayout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				priceContainerPreLayout.addRule(RelativeLayout.ALIGN_BOTTOM,
						shopIconLayout.getId());
				// The price follows the level container when it was added, else the icon stack;
				// levelRequired 3 puts the price icon after the star showing 3, while
				// levelRequired 1 puts it straight after the icon stack.
				priceContainerPreLayout.addRule(RelativeLayout.RIGHT_OF,
						showLevel ? levelContainer.getId() : shopIconLayout
								.getId());
				priceContainerPreLayout.setMargins(0, 0, 0, resources
						.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
	
				priceIcon = new ImageView(context.getApplicationContext());

				// The currency is compared ignoring case, so Pearls or PEARLS also pick the pearl
				// icon; any other value gets the coin icon.
				if (item.currency.equalsIgnoreCase("pearls"))
					priceIcon.setImageResource(R.drawable.icon_pearl_small);
				else
					priceIcon.setImageResource(R.drawable.icon_coin);
				priceIcon.setId(1003);

				addView(priceIcon, priceContainerPreLayout);
	
				/*** PRICE TEXT ***/
				RelativeLayout.LayoutParams priceTextParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				priceTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, priceIcon.getId());
				priceTextParams.addRule(RelativeLayout.RIGHT_OF, priceIcon.getId());
	
	
				// Wraps the original price so the strike line can be centred over just that text
				// and the sale price can be placed right of it through this container's id.
				RelativeLayout crossOutContainer = new RelativeLayout(context);
				crossOutContainer.setId(18141);
				RelativeLayout.LayoutParams crossContainerParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				crossContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, priceIcon.getId());
				crossContainerParams.addRule(RelativeLayout.RIGHT_OF, priceIcon.getId());
				
				addView(crossOutContainer, crossContainerParams);
	
				RelativeLayout.LayoutParams originalPriceTextPosition = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				priceText = new TextView(context);
				priceText.setTypeface(BPApplication.getWonkersFont());
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						resources.getDimension((R.dimen.widget_currency_amount_font_size)));
				priceText.setTextColor(Color.BLACK);
				// The price text shows item.originalCost, while the sale price below shows item.cost.
				priceText.setText("" + item.originalCost);
	
				crossOutContainer.addView(priceText, originalPriceTextPosition);
				
				// Created even without a sale so markOwned can hide it; it is only attached to the
				// layout when item.onSale is set.
				saleIcon = new ImageView(context);
	
				if(item.onSale)
				{
					// The width scales with the characters in the original price: 250 has 3, so
					// the line is 3 times the per-character dimension, truncated to an int.
					int width = (int) (String.valueOf(item.originalCost).length() * resources.getDimension(R.dimen.strikeThroughPerTextWidth));
					int height = (int) resources.getDimension(R.dimen.strikeThroughPerTextHeight);
					
					RelativeLayout.LayoutParams strikeThroughParams = new RelativeLayout.LayoutParams(
							width, height);
					
					strikeThroughParams.addRule(RelativeLayout.CENTER_VERTICAL);
					
					strikeLine = new ImageView(context);
					strikeLine.setBackgroundColor(Color.RED);
					
					crossOutContainer.addView(strikeLine, strikeThroughParams);
					
					
					RelativeLayout.LayoutParams position4 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					position4.addRule(RelativeLayout.ALIGN_LEFT, shopIcon
							.getId());
					position4.addRule(RelativeLayout.ALIGN_TOP, shopIcon
							.getId());
					
					saleIcon.setImageResource(R.drawable.sale_icon);
					
					shopIconLayout.addView(saleIcon, position4);

					saleIcon.setVisibility(VISIBLE);
					// An item on sale also shows the new badge, whether or not isNew is set.
					newBadge.setVisibility(VISIBLE);
					
					RelativeLayout.LayoutParams newPriceTextPosition = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					newPriceTextPosition.addRule(RelativeLayout.ALIGN_BOTTOM, crossOutContainer.getId());
					newPriceTextPosition.addRule(RelativeLayout.RIGHT_OF, crossOutContainer.getId());
					
					newPriceText = new TextView(context);
					newPriceText.setTypeface(BPApplication.getWonkersFont());
					newPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							resources.getDimension((R.dimen.widget_new_currency_amount_font_size)));
					newPriceText.setTextColor(Color.BLACK);
					// The leading space keeps the sale price apart from the struck-out original
					// price.
					newPriceText.setText(" "+item.cost);
					
					this.addView(newPriceText, newPriceTextPosition);
				}
				else
					saleIcon.setVisibility(INVISIBLE);
				/*** END PRICE ***/
			}
			else
			{
				// For an already unlocked item there is no price icon, buy button or level star;
				// priceText alone shows the owned label right of the icon stack.
				RelativeLayout.LayoutParams priceContainerPreLayout = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				priceContainerPreLayout.addRule(RelativeLayout.ALIGN_BOTTOM,
						shopIconLayout.getId());
				priceContainerPreLayout.addRule(RelativeLayout.RIGHT_OF,
						shopIconLayout.getId());
				priceContainerPreLayout.setMargins(0, 0, 0, resources
						.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
				
				priceText = new TextView(context.getApplicationContext());
				priceText.setTypeface(BPApplication.getWonkersFont());
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						resources.getDimension((R.dimen.widget_currency_amount_font_size)));
				priceText.setText(resources
						.getString(R.string.store_widget_owned));
				priceText.setTextColor(Color.BLACK);
				
				addView(priceText, priceContainerPreLayout);
			}
			
		} catch (Exception e) {
			// Failures are logged as text and stack trace, then swallowed, so the row can appear
			// with only the views built before the failing step.
			Logger.logInfo(e.toString());
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE TANK STORE WIDGET");
		}
	}
}
