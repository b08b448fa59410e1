/*
 * Builds one row for a collectible: a square background with the item's icon centred on it and the
 * item name in white to its right. While the item's category is still locked, the row also shows
 * how many of a required fish the player holds out of how many are needed. The constructor builds
 * every view inside a try block that logs and swallows failures. update rebinds the existing views
 * to another collectible and shows, hides or lazily creates the counter. The requirement comes
 * from a separate FishReference argument, not from the collectible.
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
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.FishReference;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class RodWidget extends RelativeLayout {
    private RelativeLayout iconContainer;
    private ImageView icon;
    private ImageView background;
    private TextView nameText;
    private TextView amountText;
    /**
     * update replaces this. The category name, item id, icon name and display name are all read
     * from it.
     */
    public Collectible item;

    /**
     * The playerData argument is used only during construction; update fetches the player data
     * from BPApplication instead.
     */
    public RodWidget(Context context, Collectible collectible, PlayerData playerData, FishReference fishRef) {
        super(context);
        item = collectible;
        try {
            Resources resources = context.getResources();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            iconContainer = new RelativeLayout(context);
            // This id only has to be unique among this widget's children. The name and the counter
            // are placed RIGHT_OF this container.
            iconContainer.setId(7000000);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.addRule(RelativeLayout.ALIGN_LEFT);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

            background = new ImageView(context);
            background.setImageResource(R.drawable.icon_blue_shop_square);
            background.setId(10001);
            iconContainer.addView(background, containerParams);

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

            icon = new ImageView(context);
            // The icon is looked up by name from item.icon. A name with no drawable makes
            // getIdentifier return 0.
            icon.setImageResource(resources.getIdentifier(item.icon, "drawable", context.getPackageName()));
            iconContainer.addView(icon, iconParams);

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(iconContainer, layoutParams);


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());

            nameText = new TextView(context);
            nameText.setTypeface(BPApplication.getWonkersFont());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.achievement_itemName_font_size));
            nameText.setTextColor(Color.WHITE);

            nameText.setText(item.displayName);
            nameText.setId(8000);
            this.addView(nameText, layoutParams);


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The counter's bottom lines up with the bottom of the icon block, on its right side.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());

            // progress counter is only shown while the category is still locked
            if (!playerData.isCategoryUnlocked(item.categoryName)) {
                // Inventory and tank are summed, then capped at fishRef.count. For example, 3 held
                // plus 2 in the tank against a count of 4 shows "4/4", while 1 plus 0 shows "1/4".
                int lockedFishAmount = playerData.getFishFromInventory(item.itemId) +
                        playerData.getFishFromTank(item.itemId);
                if (lockedFishAmount > fishRef.count) {
                    lockedFishAmount = fishRef.count;
                }

                amountText = new TextView(context);
                amountText.setTypeface(BPApplication.getWonkersFont());
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.widget_currency_amount_font_size));
                amountText.setTextColor(Color.BLACK);
                amountText.setText(lockedFishAmount +"/" + fishRef.count);
                this.addView(amountText, layoutParams);

            }
        } catch (Exception e) {
            Logger.logDebugException(e);
            Logger.logInfo("FAILED TO CREATE ROD WIDGET");
        }
    }

    public void update(Collectible collectible, Context context, FishReference fishRef) {
        item = collectible;
        Resources resources = context.getResources();
        PlayerData playerData = BPApplication.getPlayerData();
        // amountText exists only if the category was locked when the widget was built, so this
        // branch creates it when it is missing.
        if (!playerData.isCategoryUnlocked(item.categoryName)) {
            if (amountText == null) {
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconContainer.getId());
                layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
                amountText = new TextView(context);
                amountText.setTypeface(BPApplication.getWonkersFont());
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.widget_currency_amount_font_size));
                amountText.setTextColor(Color.BLACK);
                this.addView(amountText, layoutParams);
            }
            // Visibility is reset because an earlier update may have set the counter to GONE when
            // the category read as unlocked.
            amountText.setVisibility(VISIBLE);
            // The count uses the same capped inventory-plus-tank sum as the constructor, so both
            // paths show the same number for the same data.
            int lockedFishAmount = playerData.getFishFromInventory(item.itemId);
            int tankedFish = playerData.getFishFromTank(item.itemId);

            lockedFishAmount += tankedFish;
            if (lockedFishAmount > fishRef.count) {
                lockedFishAmount = fishRef.count;
            }
            amountText.setText(lockedFishAmount + "/" + fishRef.count);
        } else if (amountText != null) {
            // GONE rather than INVISIBLE, so the hidden counter takes no space. The view is kept
            // and reused if the category reads as locked again.
            amountText.setVisibility(GONE);
        }
        // Clearing the background filter and reloading the icon and name happen on every call,
        // whatever the lock state.
        background.setColorFilter(null);
        icon.setImageResource(resources.getIdentifier(item.icon, "drawable", context.getPackageName()));
        nameText.setText(item.displayName);
    }
}
