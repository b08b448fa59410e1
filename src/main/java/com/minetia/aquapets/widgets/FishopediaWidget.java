/*
 * Builds one encyclopedia row for a collectible fish: an icon stack on the left (square
 * background, fish picture, corner badge for new entries) and, to its right, the name above a
 * caught count. The constructor lays everything out and applies the locked or unlocked look;
 * update later rewrites the same views for another collectible without rebuilding them. Both read
 * unlock state and catch counts from PlayerData. That PlayerData sits in a static field that each
 * constructor overwrites, so update on any instance uses the object passed to the most recently
 * built widget.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class FishopediaWidget extends RelativeLayout {

    private RelativeLayout iconContainer;
    private ImageView icon;
    private ImageView fishImage;
    private ImageView newBadge;
    private TextView nameText;
    private TextView caughtText;
    public Collectible fish;
    /**
     * Shared by every instance. update reads this field, not a per-widget reference.
     */
    public static PlayerData playerData;

    public FishopediaWidget(Context context, Collectible collectible, PlayerData pData) {
        super(context);
        playerData = pData;
        fish = collectible;
        Resources resources = context.getResources();
        // Unlock state is read once here. It drives the tint of both images and the colour of the
        // name below.
        boolean isUnlocked = pData.isFishUnlocked(collectible.itemId);
        // Any exception during building, such as a null rarity reaching equalsIgnoreCase, is
        // logged and swallowed. The widget then holds only the children that were added before the
        // failure.
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            iconContainer = new RelativeLayout(context);
            // The fixed ids 3000, 1001 and 800 only need to differ among this widget's own
            // children, because RelativeLayout resolves RIGHT_OF and BELOW against siblings. Every
            // FishopediaWidget reuses the same values.
            iconContainer.setId(3000);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.addRule(RelativeLayout.ALIGN_LEFT);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

            icon = new ImageView(context);
            icon.setImageResource(R.drawable.icon_blue_shop_square);
            icon.setId(1001);
            icon.setSoundEffectsEnabled(false);
            // locked fish are shown greyed out
            if (!isUnlocked) {
                icon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
            iconContainer.addView(icon, containerParams);

            iconContainer.setSoundEffectsEnabled(false);

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

            fishImage = new ImageView(context);
            fishImage.setSoundEffectsEnabled(false);
            if (!isUnlocked) {
                // With SRC_ATOP the colour is applied only where the fish picture has pixels, so
                // the tint follows the fish's outline instead of filling the whole view.
                fishImage.setColorFilter(0xDD000000, PorterDuff.Mode.SRC_ATOP);
            }
            fishImage.setImageResource(resources.getIdentifier(collectible.icon, "drawable", context.getPackageName()));
            iconContainer.addView(fishImage, iconParams);

            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            newParams.addRule(RelativeLayout.ALIGN_LEFT);
            newParams.addRule(RelativeLayout.ALIGN_TOP);
            newBadge = new ImageView(context);
            newBadge.setImageResource(R.drawable.new_icon);
            // The badge starts INVISIBLE rather than GONE, so it keeps its place in the container
            // and showing it later does not shift the layout.
            newBadge.setVisibility(INVISIBLE);
            iconContainer.addView(this.newBadge, newParams);
            if (collectible.isNew) {
                newBadge.setVisibility(VISIBLE);
            }


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(iconContainer, layoutParams);


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());

            nameText = new TextView(context);
            nameText.setTypeface(BPApplication.getWonkersFont());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.standard_itemName_font_size));
            // name colour follows the fish's rarity
            int fontColor = Color.WHITE;
            // Matching ignores case. Any rarity not listed here keeps white, and a locked fish
            // shows grey whatever its rarity.
            if (collectible.rarity.equalsIgnoreCase("uncommon")) {
                fontColor = 0xFFB4D8A3;
            } else if (collectible.rarity.equalsIgnoreCase("rare")) {
                fontColor = 0xFF6F68AF;
            } else if (collectible.rarity.equalsIgnoreCase("legendary")) {
                fontColor = 0xFFEAC344;
            } else if (collectible.rarity.equalsIgnoreCase("gift")) {
                fontColor = 0xFFF4C6E5;
            }

            nameText.setTextColor(!isUnlocked ? Color.GRAY : fontColor);
            nameText.setText(collectible.displayName);
            nameText.setId(800);
            this.addView(nameText, layoutParams);


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, nameText.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());

            caughtText = new TextView(context);
            caughtText.setTypeface(BPApplication.getWonkersFont());
            caughtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.standard_itemName_font_size));
            caughtText.setTextColor(Color.BLACK);
            // The count comes from getFishFromUnlocks and is substituted into the
            // fishopedia_widget_fishcaught string with String.format, so that string's first
            // placeholder must accept an integer.
            int caught = pData.getFishFromUnlocks(collectible.itemId);

            caughtText.setText(String.format(resources.getString(R.string.fishopedia_widget_fishcaught), caught));

            this.addView(caughtText, layoutParams);

        } catch (Exception e) {
            Logger.logDebugException(e);
            Logger.logInfo("FAILED TO CREATE ROD WIDGET");
        }
    }

    /**
     * Rebinds the widget to another collectible by rewriting every view the constructor set. It
     * therefore relies on construction having created caughtText, nameText, fishImage, icon and
     * newBadge. Unlike the constructor it has no try block, so any failure here reaches the
     * caller.
     */
    public void update(Collectible collectible, Context context) {
        boolean isUnlocked = playerData.isFishUnlocked(collectible.itemId);

            Resources resources = context.getResources();

            int caught = playerData.getFishFromUnlocks(collectible.itemId);
            caughtText.setText(String.format(resources.getString(R.string.fishopedia_widget_fishcaught), caught));
            nameText.setText(collectible.displayName);
        int fontColor = Color.WHITE;
        if (collectible.rarity.equalsIgnoreCase("uncommon")) {
            fontColor = 0xFFB4D8A3;
        } else if (collectible.rarity.equalsIgnoreCase("rare")) {
            fontColor = 0xFF6F68AF;
        } else if (collectible.rarity.equalsIgnoreCase("legendary")) {
            fontColor = 0xFFEAC344;
        } else if (collectible.rarity.equalsIgnoreCase("gift")) {
            fontColor = 0xFFF4C6E5;
        }
        nameText.setTextColor(!isUnlocked ? Color.GRAY : fontColor);
        // Filters are cleared in the unlocked case because the constructor only ever adds them.
        // Without this, a widget first built for a locked fish would stay tinted after being
        // rebound to an unlocked one.
        if (!isUnlocked) {
            fishImage.setColorFilter(0xDD000000, PorterDuff.Mode.SRC_ATOP);
            icon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            fishImage.clearColorFilter();
            icon.clearColorFilter();
        }
            if (collectible.isNew) {
                newBadge.setVisibility(VISIBLE);
            } else {
                newBadge.setVisibility(INVISIBLE);
            }
            fishImage.setImageResource(resources.getIdentifier(collectible.icon,
                                                              "drawable", context.getPackageName()));

        // fish is assigned last, so it still holds the previous collectible if any earlier step
        // throws.
        fish = collectible;
    }
}
