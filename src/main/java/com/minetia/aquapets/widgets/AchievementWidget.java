/*
 * Builds one achievement row: a left frame stacks a square backdrop, the reward drawable and a
 * progress count, with the name to its right and the reward currency icon and amount below the
 * name. A locked achievement gets gray filters and shows how many actions remain; an unlocked one
 * shows its target count. The constructor creates the views, and refresh reuses them for another
 * ShopItem, reading the player from BPApplication instead of taking one.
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
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class AchievementWidget extends RelativeLayout
{
	/**
	 * Kept as fields so refresh can update these same views instead of rebuilding them.
	 */
	private TextView nameText;
	private RelativeLayout container;
	private ImageView iconView;
	private ImageView rewardIcon;
	private TextView progressText;
	private TextView amountText;
	private ImageView currencyIcon;

	/**
	 * Public and replaced by refresh, so it holds the item last shown.
	 */
	public ShopItem achievement;

	public AchievementWidget(Context context, ShopItem shopItem, PlayerData player)
	{
		super(context);
		this.achievement = shopItem;

		boolean unlocked = false;
		// Decides every color and filter choice below, and whether the count shows the target or
		// what remains.
		unlocked = player.achievementUnlocked(achievement.itemId);

		// Any exception from here on is logged and swallowed, leaving the row with only the views
		// added before it.
		try {
			Resources rez = context.getResources();

			LayoutParams myParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// icon frame that holds the reward image and the progress text
			container = new RelativeLayout(context);
			// The id has to be set before RIGHT_OF reads it below, since addRule takes the id at
			// call time; the same holds for the ids of nameText and currencyIcon.
			container.setId(7000);
			LayoutParams eggParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			eggParams.addRule(RelativeLayout.ALIGN_LEFT);
			eggParams.addRule(RelativeLayout.CENTER_VERTICAL);

			iconView = new ImageView(context);
			// The backdrop under the reward image; because it is added first, it is drawn beneath.
			iconView.setImageResource(R.drawable.icon_blue_shop_square);
			iconView.setId(1001);
			if(!unlocked)
			{
				// MULTIPLY with gray darkens every channel, dimming the icon while locked.
				iconView.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
			}

			container.addView(iconView, eggParams);

			LayoutParams rewardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rewardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rewardParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rewardIcon = new ImageView(context);
			if(!unlocked)
			{
				rewardIcon.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
			}
			// The drawable is found by the item's icon at runtime, so that icon must match a
			// drawable resource. getIdentifier returns 0 when none does.
			int imgId = rez.getIdentifier(shopItem.icon, "drawable", context.getPackageName());
			rewardIcon.setImageResource(imgId);

			// Drawn on top of the backdrop; the progress text added later sits above both.
			container.addView(rewardIcon, rewardParams);

			// action holds the achievement kind and is matched case-insensitively. An unknown
			// kind leaves progress at 0. The two fish-type kinds count against type. Keep
			// this chain in step with the one in refresh.
			int currentProgress = 0;
			if(achievement.action.equalsIgnoreCase("buy_tank_upgrade"))
			{
				currentProgress = player.tankUpgradesBought;				
			}			
			else if(achievement.action.equalsIgnoreCase("buy_tank_background"))
			{
				currentProgress = player.tankBackgroundsBought;
			}
			else if(achievement.action.equalsIgnoreCase("sell_any_fish"))
			{
				currentProgress = player.lifetimeFishSold;
			}
			else if(achievement.action.equalsIgnoreCase("catch_different_fish"))
			{
				currentProgress = player.numFishUnlocked();
			}
			else if(achievement.action.equalsIgnoreCase("buy_rod"))
			{
				currentProgress = player.numRodsUnlocked();
			}
			else if(achievement.action.equalsIgnoreCase("catch_common_fish"))
			{
				currentProgress = player.lifetimeCommonFishCaught;
			}
			else if(achievement.action.equalsIgnoreCase("catch_uncommon_fish"))
			{
				currentProgress = player.lifetimeUncommonFishCaught;
			}
			else if(achievement.action.equalsIgnoreCase("catch_rare_fish"))
			{
				currentProgress = player.lifetimeRareFishCaught;
			}
			else if(achievement.action.equalsIgnoreCase("catch_legendary_fish"))
			{
				currentProgress = player.lifetimeLegendaryFishCaught;
			}
			else if(achievement.action.equalsIgnoreCase("share_tank_facebook"))
			{
				currentProgress = player.facebookNumPosts;
			}
			else if(achievement.action.equalsIgnoreCase("catch_fish_type_distinct"))
			{
				currentProgress = player.getDistinctFishOfType(achievement.type);
			}
			else if(achievement.action.equalsIgnoreCase("catch_fish_type_total"))
			{
				currentProgress = player.getTotalFishOfType(achievement.type);
			}

			LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressParams.addRule(RelativeLayout.ALIGN_LEFT);
			// Pins the count to the bottom of the frame, inset by the quantity margins.
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
			progressParams.setMargins(rez.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 0, 0,
					rez.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			progressText = new TextView(context);
			progressText.setId(1018);
			// Black text when unlocked, white over the dimmed icon when locked.
			if(unlocked)
			{
				progressText.setTextColor(Color.BLACK);
			}
			else
			{
				progressText.setTextColor(Color.WHITE);
			}
			String progressString = "";
			if(unlocked)
			{
				progressString = achievement.actionQuantity + "";
			}
			else
			{
				// The remaining count is floored at 0: a target of 10 with progress 7 gives 3, and
				// progress 12 gives 0. The format string takes this one integer.
				progressString = String.format(rez.getString(R.string.achievement_widget_progress), Math.max(achievement.actionQuantity - currentProgress, 0));
			}
			progressText.setText("" + progressString);
			progressText.setTypeface(BPApplication.getWonkersFont());
			// Set in raw pixels because getDimension already returns the dimen in px.
			progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rez.getDimension(R.dimen.achievement_more_font_size));

			container.addView(progressText, progressParams);

			LayoutParams layout0Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout0Params.addRule(ALIGN_LEFT);
			layout0Params.addRule(CENTER_VERTICAL);
			// The frame sits on the left, vertically centered, and the name and currency views are
			// placed to its right.
			addView(container, layout0Params);

			LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.addRule(ALIGN_TOP);
			lParams.addRule(RIGHT_OF, container.getId());
			nameText = new TextView(context);
			nameText.setTypeface(BPApplication.getWonkersFont());
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rez.getDimension(R.dimen.achievement_itemName_font_size));
			nameText.setTextColor(unlocked ? Color.WHITE : Color.GRAY);
			// name is the text shown.
			String rawStr = achievement.name;
			nameText.setText(rawStr);
			nameText.setId(800);

			addView(nameText, lParams);

			LayoutParams currencyIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			currencyIconParams.addRule(BELOW, nameText.getId());
			currencyIconParams.addRule(RIGHT_OF, container.getId());
			currencyIconParams.setMargins(0, 0, 0, rez.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			currencyIcon = new ImageView(context);
			// Only a rewardCurrency of pearls, in any letter case, gets the pearl icon; any other
			// value shows the coin.
			if(achievement.rewardCurrency.equalsIgnoreCase("pearls"))
			{
				currencyIcon.setImageResource(R.drawable.icon_pearl_small);
			}
			else
			{
				currencyIcon.setImageResource(R.drawable.icon_coin);
			}
			currencyIcon.setId(1003);

			addView(currencyIcon, currencyIconParams);

			LayoutParams amountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Bottom-aligned with the currency icon, so the amount's bottom edge lines up with the
			// icon's.
			amountParams.addRule(ALIGN_BOTTOM, currencyIcon.getId());
			amountParams.addRule(RIGHT_OF, currencyIcon.getId());
			amountText = new TextView(context);
			amountText.setTypeface(BPApplication.getWonkersFont());
			amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rez.getDimension(R.dimen.widget_currency_amount_font_size));
			amountText.setTextColor(Color.BLACK);
			amountText.setText("" + achievement.rewardQuantity);
			addView(amountText, amountParams);
		}
		catch(Exception e)
		{
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE ROD WIDGET");
		}

	}

	/**
	 * Recomputes unlocked state and progress the way the constructor does, then rewrites each
	 * view. Every view field is dereferenced, so this needs a constructor run that created all of
	 * them.
	 */
	public void refresh(ShopItem shopItem, Context context)
	{
		// Set first, because the progress chain below reads achievement.
		this.achievement = shopItem;

		Resources rez = context.getResources();
		PlayerData player = BPApplication.getPlayerData();

		boolean unlocked = false;
		unlocked = player.achievementUnlocked(shopItem.itemId);

		int currentProgress = 0;
		// After the assignment above, achievement and shopItem are the same object, so the
		// branches that read shopItem count the same way.
		if(achievement.action.equalsIgnoreCase("buy_tank_upgrade"))
		{
			currentProgress = player.tankUpgradesBought;
		}
		else if(achievement.action.equalsIgnoreCase("buy_tank_background"))
		{
			currentProgress = player.tankBackgroundsBought;
		}
		else if(achievement.action.equalsIgnoreCase("sell_any_fish"))
		{
			currentProgress = player.lifetimeFishSold;
		}
		else if(achievement.action.equalsIgnoreCase("catch_different_fish"))
		{
			currentProgress = player.numFishUnlocked();
		}
		else if(achievement.action.equalsIgnoreCase("buy_rod"))
		{
			currentProgress = player.numRodsUnlocked();
		}
		else if(achievement.action.equalsIgnoreCase("catch_common_fish"))
		{
			currentProgress = player.lifetimeCommonFishCaught;
		}
		else if(achievement.action.equalsIgnoreCase("catch_uncommon_fish"))
		{
			currentProgress = player.lifetimeUncommonFishCaught;
		}
		else if(achievement.action.equalsIgnoreCase("catch_rare_fish"))
		{
			currentProgress = player.lifetimeRareFishCaught;
		}
		else if(achievement.action.equalsIgnoreCase("catch_legendary_fish"))
		{
			currentProgress = player.lifetimeLegendaryFishCaught;
		}
		else if(achievement.action.equalsIgnoreCase("share_tank_facebook"))
		{
			currentProgress = player.facebookNumPosts;
		}
		else if(shopItem.action.equalsIgnoreCase("catch_fish_type_distinct"))
		{
			currentProgress = player.getDistinctFishOfType(shopItem.type);
		}
		else if(shopItem.action.equalsIgnoreCase("catch_fish_type_total"))
		{
			currentProgress = player.getTotalFishOfType(shopItem.type);
		}

		// The filter is cleared when unlocked because the view may still carry the gray filter
		// from an earlier locked item.
		if(!unlocked)
		{
			iconView.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			iconView.setColorFilter(null);
		}

		// Here the reward drawable is looked up by the item's name, and no match gives id 0.
		int imgId = rez.getIdentifier(shopItem.name, "drawable", context.getPackageName());
		rewardIcon.setImageResource(imgId);
		if(!unlocked)
		{
			rewardIcon.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			rewardIcon.setColorFilter(null);
		}

		// Same color rules as the constructor: the name is white or gray, and the count is black
		// or white.
		nameText.setTextColor(unlocked ? Color.WHITE : Color.GRAY);
		nameText.setText(shopItem.name);

		String progressString = "";
		if(unlocked)
		{
			progressString = achievement.actionQuantity + "";
		}
		else
		{
			progressString = String.format(rez.getString(R.string.achievement_widget_progress), Math.max(achievement.actionQuantity - currentProgress, 0));
		}

		progressText.setText(progressString);
		progressText.setTextColor(unlocked ? Color.BLACK : Color.WHITE);
		// Rewritten on each call, since the previous item's reward amount and currency may differ.
		amountText.setText("" + shopItem.rewardQuantity);
		if(shopItem.rewardCurrency.equalsIgnoreCase("pearls"))
		{
			currencyIcon.setImageResource(R.drawable.icon_pearl_small);
		}
		else
		{
			currencyIcon.setImageResource(R.drawable.icon_coin);
		}

	}
}
