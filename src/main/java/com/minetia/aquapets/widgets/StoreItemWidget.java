/*
 * Builds one achievement row: an icon stack on the left, the achievement name with its reward
 * (pearl or coin icon plus amount) beneath it, and on the right either a tick when complete or a
 * percentage with a progress bar while in progress. The constructor creates every view inside a
 * try block that logs and swallows failures. update rewrites the same views for another
 * achievement, using the player data from BPApplication. Completion is tested with
 * isCategoryUnlocked on the achievement id, and progress counts each required fish held in
 * inventory or tank. Which bar views exist depends on the API level, and both methods branch on
 * the same check, so each touches only the views that were created.
 */
package com.minetia.aquapets.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Achievement;
import com.minetia.aquapets.game.FishReference;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StoreItemWidget extends RelativeLayout{
    private RelativeLayout iconContainer;
    private ImageView icon;
    private ImageView background;
    private ImageView currencyIcon;
    private TextView priceText;
    private TextView titleText;
    private ImageView tickIcon;
    /**
     * Shows the integer completion percentage and is hidden once the achievement is complete.
     */
    private TextView percentText;
    /**
     * barBack and barFiller are created only on API 11 and above, so any code that touches them
     * must sit behind the same SDK_INT test.
     */
    private ImageView barBack;
    private ImageView barFiller;
    /**
     * Created only below API 11 and left null otherwise.
     */
    private ProgressBar progressBar;
    /**
     * The achievement currently shown. update replaces it and then reads the reward fields from
     * it.
     */
    public Achievement item;

    /**
     * The playerData argument is read only here; update fetches the player data from BPApplication
     * instead.
     */
    public StoreItemWidget(Activity activity, Achievement achievement, PlayerData playerData) {
        super(activity);
        item = achievement;
        try {
            Resources resources = activity.getResources();
            RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            iconContainer = new RelativeLayout(activity);
            iconContainer.setId(700000);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.addRule(RelativeLayout.ALIGN_LEFT);
            containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

            background = new ImageView(activity);
            background.setImageResource(R.drawable.icon_blue_shop_square);
            background.setId(100001);
            background.setColorFilter(null);
            iconContainer.addView(background, containerParams);

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

            icon = new ImageView(activity);
            icon.setColorFilter(null);
            icon.setImageResource(resources.getIdentifier(achievement.iconName, "drawable", activity.getPackageName()));
            iconContainer.addView(icon, iconParams);

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(iconContainer, layoutParams);


            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());

            titleText = new TextView(activity);
            titleText.setTypeface(BPApplication.getWonkersFont());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.achievement_itemName_font_size));
            titleText.setTextColor(Color.WHITE);

            titleText.setText(achievement.name);
            titleText.setId(80000);
            this.addView(titleText, layoutParams);



            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The percentage (20px margin), tick (25px) and bars (100px) all hang off the right
            // edge. The bar therefore sits just left of the percentage, and the tick is shown only
            // when both of those are hidden.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, iconContainer.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0,0,20,0);

            percentText = new TextView(activity);
            percentText.setTypeface(BPApplication.getWonkersFont());
            percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.widget_currency_amount_font_size));
            percentText.setTextColor(Color.BLACK);

            this.addView(percentText, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, titleText.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, iconContainer.getId());
            // This bottom margin comes from a dimension resource and scales with density, unlike
            // the fixed pixel margins used elsewhere in the row.
            layoutParams.setMargins(0,0,0,resources.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
            currencyIcon = new ImageView(activity);
            // Any rewardType other than "pearls" (case ignored) shows the coin icon. A null
            // rewardType throws and ends construction in the catch below.
            if (item.rewardType.equalsIgnoreCase("pearls")) {
                currencyIcon.setImageResource(R.drawable.icon_pearl_small);
            } else {
                currencyIcon.setImageResource(R.drawable.icon_coin);
            }
            currencyIcon.setId(10003);
            this.addView(currencyIcon, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The amount is bottom-aligned with the currency icon and placed to its right, so the
            // two read as one price.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, currencyIcon.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, currencyIcon.getId());

            priceText = new TextView(activity);
            priceText.setTypeface(BPApplication.getWonkersFont());
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.widget_currency_amount_font_size));
            priceText.setTextColor(Color.BLACK);
            // Concatenating with the empty string turns the reward into its text form before it is
            // shown.
            priceText.setText(""+item.reward);

            this.addView(priceText, layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0,0,25,0);
            tickIcon = new ImageView(activity);
            tickIcon.setColorFilter(null);
            tickIcon.setImageResource(R.drawable.tick_icon);
            this.addView(tickIcon, layoutParams);
            // The tick starts GONE and is made visible below only for a completed achievement.
            tickIcon.setVisibility(View.GONE);

            // scaled image bar where setScaleX exists, stock progress bar otherwise
            if (Build.VERSION.SDK_INT >= 11) {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,100,0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                barBack = new ImageView(activity);
                barBack.setColorFilter(null);
                barBack.setImageResource(R.drawable.bar_back);
                barBack.setVisibility(GONE);
                this.addView(barBack, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,100,0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                barFiller = new ImageView(activity);
                // The pivot sits 3.5px from the left edge, so setScaleX shrinks the filler toward
                // its left end and the bar appears to fill from the left.
                barFiller.setPivotX(3.5f);
                barFiller.setColorFilter(null);
                barFiller.setImageResource(R.drawable.bar_filler);
                barFiller.setVisibility(GONE);
                barFiller.setAdjustViewBounds(true);
                this.addView(barFiller, layoutParams);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0,0,100,0);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // Fallback bar: a stock horizontal ProgressBar with a range of 0 to 100, so it
                // takes the same integer percentage as the text.
                progressBar = new ProgressBar(activity, null,
                            android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                progressBar.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.bp_logo_max_width));
                progressBar.setPadding(5,5,5,5);
                progressBar.setVisibility(GONE);

                this.addView(progressBar, layoutParams);
            }

            // A completed achievement hides the percentage and whichever bar type was created. The
            // SDK test matches the one used when the bars were built.
            if (playerData.isCategoryUnlocked(achievement.achievementId)) {
                tickIcon.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 11) {
                    barFiller.setVisibility(GONE);
                    barBack.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(GONE);
                }
            } else {
                tickIcon.setVisibility(View.GONE);
                // For each fish, inventory plus tank is capped at its count and summed. The
                // percentage is that sum × 100, integer-divided by the sum of required counts. For
                // example, two entries each needing 1 with one owned gives 100 / 2 = 50%.
                // The required counts must not sum to zero, or the division throws ArithmeticException: caught
                // here, uncaught in update().
                HashMap<String,FishReference> fish = achievement.fishCounts;
                Iterator<Map.Entry<String, FishReference>> iterator = fish.entrySet().iterator();
                int fishUnlocked = 0;
                int fishRequired = 0;
                while (iterator.hasNext()) {
                    Map.Entry<String, FishReference> entry = iterator.next();
                    FishReference ref = entry.getValue();
                    int fishAmount = playerData.getFishFromInventory(ref.fishId);
                    int tankedFish = playerData.getFishFromTank(ref.fishId);

                    fishAmount = fishAmount + tankedFish;
                    if (fishAmount > ref.count) {
                        fishAmount = ref.count;
                    }
                    fishUnlocked += fishAmount;
                    fishRequired += ref.count;
                }
                percentText.setVisibility(View.VISIBLE);
                // The text, the bar scale and the fallback progress all use the same truncated
                // integer percentage, so they agree. For example, 2 of 3 required gives 200 / 3 =
                // 66, shown as 66% and as a scale of 0.66.
                percentText.setText((fishUnlocked * 100) / fishRequired + "%");
                if (Build.VERSION.SDK_INT >= 11) {
                    // The float cast comes after the integer division, so the scale moves only in
                    // whole-percent steps.
                    barFiller.setScaleX(((float) (fishUnlocked * 100 / fishRequired) / 100));
                    barBack.setVisibility(View.VISIBLE);
                    barFiller.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setProgress((fishUnlocked * 100 / fishRequired));
                    progressBar.setVisibility(VISIBLE);
                }

            }
        } catch (Exception e) {
            Logger.logDebugException(e);
            Logger.logInfo("FAILED TO CREATE ROD WIDGET");
        }
    }

    /**
     * Rebinds the row to another achievement, recomputing completion and progress, the reward icon
     * and amount, the icon and the title. It has no try block, and it assumes the constructor
     * created every view it touches.
     */
    public void update(Achievement achievement, Activity activity) {
        item = achievement;
        Resources resources = activity.getResources();
        PlayerData playerData = BPApplication.getPlayerData();
        if (playerData.isCategoryUnlocked(achievement.achievementId)) {
            tickIcon.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.GONE);
            // This uses the same API-level split as the constructor, so only the bar views that
            // exist are touched.
            if (Build.VERSION.SDK_INT >= 11) {
                barFiller.setVisibility(GONE);
                barBack.setVisibility(GONE);
            } else {
                progressBar.setVisibility(GONE);
            }
        } else {
            tickIcon.setVisibility(View.GONE);
            // This is the same capped sum as the constructor: each fish counts inventory plus tank
            // up to its own required count, so a surplus of one fish never makes up for a
            // shortfall of another. For example, with needs of 2 and 2, holding 5 and 0 counts as
            // 2 of 4, which is 50%.
            HashMap<String,FishReference> fish = achievement.fishCounts;
            Iterator<Map.Entry<String, FishReference>> iterator = fish.entrySet().iterator();
            int fishUnlocked = 0;
            int fishRequired = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, FishReference> entry = iterator.next();
                FishReference ref = entry.getValue();
                int fishAmount = playerData.getFishFromInventory(ref.fishId);
                int tankedFish = playerData.getFishFromTank(ref.fishId);

                fishAmount = fishAmount + tankedFish;
                if (fishAmount > ref.count) {
                    fishAmount = ref.count;
                }
                fishUnlocked += fishAmount;
                fishRequired += ref.count;
            }
            percentText.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 11) {
                barFiller.setVisibility(View.VISIBLE);
                barFiller.setScaleX(((float) (fishUnlocked * 100 / fishRequired) / 100));
                barBack.setVisibility(View.VISIBLE);
            } else {
                progressBar.setProgress((fishUnlocked * 100 / fishRequired));
                progressBar.setVisibility(VISIBLE);
            }
            percentText.setText((fishUnlocked * 100) / fishRequired + "%");

        }
        // The reward icon and amount are refreshed whether or not the achievement is complete.
        if (item.rewardType.equalsIgnoreCase("pearls")) {
            currencyIcon.setImageResource(R.drawable.icon_pearl_small);
        } else {
            currencyIcon.setImageResource(R.drawable.icon_coin);
        }
        priceText.setText("" + item.reward);
        // The background and icon filters, the icon image, the title colour and the title text are
        // set on every call, regardless of completion.
        background.setColorFilter(null);
        icon.setImageResource(resources.getIdentifier(achievement.iconName, "drawable", activity.getPackageName()));
        icon.setColorFilter(null);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(achievement.name);
    }
}
