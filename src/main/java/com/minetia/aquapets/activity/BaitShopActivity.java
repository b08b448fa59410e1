/*
 * Runs the bait shop screen, where the player browses baits, picks the bait in use and buys more
 * with coins or pearls. populateBaitList builds one ShopItemWidget row per bait and routes icon
 * taps, long presses and buy taps to onClick and onLongClick, which store the chosen bait in
 * selectedBait and pendingRow and then request numbered dialogs. onCreateDialog builds each dialog
 * once and onPrepareDialog refreshes its text before every showing. A confirmed purchase updates
 * the shared player data, and the currency labels then play a fade-out, delta pulse and fade-in
 * sequence. Closing any dialog runs showPendingDialogs, which may reopen the help tip or open the
 * currency shop.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Bait;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.widgets.CustomDialog;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.minetia.aquapets.widgets.ShopItemWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class BaitShopActivity extends BPActivity implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener,
        View.OnLongClickListener, Animation.AnimationListener {

    /**
     * Base for the ids given to shop rows (20000, 20001, ...), so each row can be placed below the
     * previous one with a BELOW rule that refers to that row's id.
     */
    private static int rowIdBase = 20000;
    // Set when a help tip page was turned; the tip is reopened once the dialog closes.
    static boolean dialogAcknowledged = false;
    /**
     * Set whenever the not-enough-currency dialog (id 0) is created or prepared; cleared by
     * showPendingDialogs, which then opens the currency shop once that dialog closes.
     */
    private static boolean currencyShopPending = false;

    /**
     * The fade and pulse animations chain through onAnimationEnd: fading out the total starts the
     * pulse that shows the delta, and the end of the pulse starts the fade-in of the new total.
     */
    AlphaAnimation coinsFadeIn;
    AlphaAnimation coinsFadeOut;
    AlphaAnimation pearlsFadeIn;
    AlphaAnimation pearlsFadeOut;
    AlphaAnimation coinsPulse;
    AlphaAnimation pearlsPulse;

    private RelativeLayout baitContainer;
    private ImageView baitBack;

    private TextView levelText;
    private RelativeLayout currencyBar;
    private TextView pearlsText;
    private TextView coinsText;
    private TextView baitshopTitle;
    private ImageView helpButton;

    /**
     * selectedBait is the bait the open or next dialog describes; selectedRow is the row drawn as
     * the bait in use; pendingRow is the row a buy or long press came from.
     */
    Bait selectedBait;
    ShopItemWidget selectedRow;
    ShopItemWidget pendingRow;

    ArrayList<Bait> baitList = new ArrayList<Bait>();
    /**
     * Set by the first Yes tap on the confirm dialog and cleared when a dialog is dismissed or
     * cancelled, so repeated taps cannot charge twice.
     */
    boolean purchaseInProgress = false;

    /**
     * Signed amount shown during the pulse step, e.g. -120 after spending 120 coins; kept until
     * the next purchase replaces it.
     */
    private int coinDelta;
    private int pearlDelta;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baitshop);

        Logger.logInfo("OPENING ROD STORE ACTIVITY");

        baitContainer = (RelativeLayout) findViewById(R.id.baitStoreScrollContents);
        coinsText = (TextView) findViewById(R.id.cointext);
        coinsText.setTypeface(BPApplication.getWonkersFont());

        pearlsText = (TextView) findViewById(R.id.pearltext);
        pearlsText.setTypeface(BPApplication.getWonkersFont());

        baitshopTitle = (TextView) findViewById(R.id.baitshoptitle);
        baitshopTitle.setTypeface(BPApplication.getWonkersFont());
        baitshopTitle.setTextColor(Color.WHITE);
        levelText = (TextView) findViewById(R.id.leveltext);
        levelText.setTypeface(BPApplication.getWonkersFont());
        currencyBar = (RelativeLayout) findViewById(R.id.CurrencyBar);
        currencyBar.setOnClickListener(this);
        baitBack = (ImageView) findViewById(R.id.baitBack);
        baitBack.setOnClickListener(this);
        // The bait in use is looked up by the id stored in the player data, so the shop opens
        // describing that bait.
        selectedBait = ((BPApplication) getApplication()).getBaitDictionary().getBait(
                playerData.currentBait);
        helpButton = (ImageView) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);
        // Fades run 700 ms and keep their end alpha (fill after), so a faded-out label stays
        // invisible until the next animation starts.
        coinsFadeIn = new AlphaAnimation(0, 1);
        coinsFadeIn.setDuration(700);
        coinsFadeIn.setFillAfter(true);
        coinsFadeOut = new AlphaAnimation(1, 0);
        coinsFadeOut.setDuration(700);
        coinsFadeOut.setFillAfter(true);
        pearlsFadeIn = new AlphaAnimation(0, 1);
        pearlsFadeIn.setDuration(700);
        pearlsFadeIn.setFillAfter(true);
        pearlsFadeOut = new AlphaAnimation(1, 0);
        pearlsFadeOut.setDuration(700);
        pearlsFadeOut.setFillAfter(true);

        // The pulse fades in over 700 ms and then plays once in reverse, about 1400 ms in all,
        // leaving the delta text invisible before the total fades back in.
        coinsPulse = new AlphaAnimation(0, 1);
        coinsPulse.setDuration(700);
        coinsPulse.setFillAfter(true);
        coinsPulse.setRepeatMode(Animation.REVERSE);
        coinsPulse.setRepeatCount(1);

        pearlsPulse = new AlphaAnimation(0, 1);
        pearlsPulse.setDuration(700);
        pearlsPulse.setFillAfter(true);
        pearlsPulse.setRepeatMode(Animation.REVERSE);
        pearlsPulse.setRepeatCount(1);

        // All six animations report to this activity; onAnimationEnd tells them apart by identity
        // to choose the next step.
        coinsFadeIn.setAnimationListener(this);
        coinsFadeOut.setAnimationListener(this);
        pearlsFadeIn.setAnimationListener(this);
        pearlsFadeOut.setAnimationListener(this);
        coinsPulse.setAnimationListener(this);
        pearlsPulse.setAnimationListener(this);

        populateBaitList();

        Logger.logInfo("OPENING ROD STORE ACTIVITY DONE");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player data is fetched again on every resume, so values changed on other screens, such
        // as the currency shop, show up here.
        playerData = BPApplication.getPlayerData();
        refreshCurrencyLabels();
        selectedBait = ((BPApplication) getApplication()).getBaitDictionary().getBait(
                playerData.currentBait);

        musicPlayer = ((BPApplication) getApplicationContext()).musicPlayer;
        // Prepares the shop track at volume 0.2 on both channels and sets it to loop.
        musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
        musicPlayer.setVolume(0.2F, 0.2F);
        musicPlayer.setLooping(Boolean.valueOf(true));

        // Playback starts only if music is enabled and the window already has focus.
        if (playerData.musicOn && this.hasWindowFocus()) {
            musicPlayer.play();
        }

    }

    /** Updates the pearl, coin and level labels from the player data. */
    public void refreshCurrencyLabels() {
        pearlsText.setText("" + playerData.pearls);
        coinsText.setText("" + playerData.coins);
        // Level is stored zero-based and shown one-based, so a stored 4 appears as 5.
        levelText.setText("" + (playerData.level + 1));
    }

    private void populateBaitList() {

        // Refresh inventory quantities.
        playerData = BPApplication.getPlayerData();

        // Removes any earlier rows so the list is rebuilt from scratch.
        baitContainer.removeViews(0, baitContainer.getChildCount());

        // Collect all baits from the store
        for (Map.Entry<String, Bait> entry : ((BPApplication) getApplication())
                .getBaitDictionary().getBaits().entrySet()) {
            Bait bait = entry.getValue();
            baitList.add(bait);
        }

        // Rows appear in the natural order defined by Bait, not in the dictionary's iteration
        // order.
        Collections.sort(baitList);

        // row and view advance together, so row always equals view; row picks the id and the
        // preceding child, view picks the bait.
        for (int row = 0, view = 0; view < baitList.size(); view++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
            // The first row has no BELOW rule and sits at the top; each later row is placed under
            // child row - 1, the row added just before it.
            if (row > 0) {
                layoutParams.addRule(RelativeLayout.BELOW, baitContainer.getChildAt(row - 1).getId());
            }

            ShopItemWidget shopRow = new ShopItemWidget(getApplicationContext(), baitList.get(view),
                    playerData, view);

            if (!baitList.get(view).id.equalsIgnoreCase("bait_icon_bug01")) {
                shopRow.getBuyButtonBackground().setOnClickListener(this);
            }
            // The row whose bait id matches the player's current bait (case-insensitive) becomes
            // selectedRow, whose highlight later taps move.
            if (baitList.get(view).id.equalsIgnoreCase(playerData.currentBait)) {
                selectedRow = shopRow;
            }

            // Ids are set before addView, so the next row's BELOW rule can refer to this one.
            shopRow.setId(rowIdBase + row++);

            baitContainer.addView(shopRow, layoutParams);

            // Icon taps go to onClick (select the bait) and long presses go to onLongClick (show
            // details).
            shopRow.getShopIcon().setOnClickListener(this);
            shopRow.getShopIcon().setOnLongClickListener(this);

            if (shopRow.getBuyButtonBackground() != null) {
                shopRow.getBuyButtonBackground().setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == baitBack) {
            soundManager.playSound(6);
            finish();
        } else if (view == helpButton) {
            soundManager.playSound(5);
            Tips.setIndex(5);
            showDialogIfActive(99);
        } else if (view.getId() == 3000) {
            // Bait icon: select the bait if the player owns any
            Logger.logInfo(view.getId() + " 300000");
            // The tapped view sits two levels below its ShopItemWidget row, so its grandparent is
            // the row and gives the bait.
            selectedBait = ((ShopItemWidget) view.getParent().getParent()).item;
            // A bait becomes the one in use only if the player holds at least one, except
            // bait_icon_bug01, which can be chosen with none in stock; otherwise its details
            // dialog opens.
            if (playerData.getBaitQuantity(selectedBait.id) > 0
                    || selectedBait.id.equalsIgnoreCase("bait_icon_bug01")) {
                // Moves the highlight from the old row to the tapped row and records the bait id
                // in the player data, which onStop saves.
                selectedRow.setSelected(false);
                selectedRow = (ShopItemWidget) view.getParent().getParent();
                playerData.currentBait = selectedBait.id;
                selectedRow.setSelected(true);
                soundManager.playSound(5);
            } else {
                showDialogIfActive(2);
                soundManager.playSound(6);
            }
        } else if (view.getId() == 4000) {
            // Buy button
            selectedBait = ((ShopItemWidget) view.getParent().getParent()).item;
            pendingRow = ((ShopItemWidget) view.getParent().getParent());
            Logger.logInfo(selectedBait + " " + pendingRow);

            // Compares the one-based level: a player at stored level 4 (shown as 5) cannot buy a
            // bait that requires level 6, and sees dialog 9.
            if (selectedBait.requiredLevel > playerData.level + 1) {
                showDialogIfActive(9);
            } else if (selectedBait.purchaseCurrency.equalsIgnoreCase("pearls")) {
                if (selectedBait.purchaseCost <= playerData.pearls) {
                    soundManager.playSound(5);
                    showDialogIfActive(1);
                } else {
                    soundManager.playSound(6);
                    showDialogIfActive(0);
                    soundManager.playSound(7);
                }
            } else if (selectedBait.purchaseCost <= playerData.coins) {
                soundManager.playSound(5);
                showDialogIfActive(1);
            } else {
                soundManager.playSound(6);
                showDialogIfActive(0);
                soundManager.playSound(7);
            }
        } else if (view == currencyBar) {
            // Tapping the currency bar opens the currency shop directly, without the
            // not-enough-currency dialog.
            startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog also dismisses it, so this handler and onDismiss both run; the flags
        // are cleared on the first pass, so the second pass starts nothing.
        showPendingDialogs();

        // Allow another purchase.
        purchaseInProgress = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showPendingDialogs();

        // Allow another purchase.
        purchaseInProgress = false;
    }

    /**
     * Reopens the help tip after a tip page was turned, or opens the currency shop after a
     * "not enough currency" dialog.
     */
    private void showPendingDialogs() {
        Logger.logInfo("CHECK FOR DIALOGS " + dialogAcknowledged);
        // A turned tip page reopens dialog 99, and onPrepareDialog fills it with the tip now
        // selected; this takes precedence over a pending currency-shop visit.
        if (dialogAcknowledged) {
            showDialogIfActive(99);
            dialogAcknowledged = false;
        } else if (currencyShopPending) {
            currencyShopPending = false;
            startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Managed dialogs are built once per id and then reused; text that depends on the selected
        // bait is set again in onPrepareDialog.
        switch (id) {
            case 2: {
                // Bait details
                CustomDialogBuilder builder = new CustomDialogBuilder(this);
                // The icon is looked up by the bait's icon name as a drawable resource in this
                // package.
                builder.setTitle(selectedBait.name).setMessage(selectedBait.description)
                        .setIcon(resources.getDrawable(resources.getIdentifier(selectedBait.icon,
                                "drawable", getPackageName())));
                dialog = builder.create();
                break;
            }
            case 99: {
                // Help tip
                CustomDialogBuilder builder = new CustomDialogBuilder(this);

                builder.setTitle(Tips.getTitle())
                        .setMessage(Tips.getText())
                        .setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(),
                                "drawable", getPackageName())))
                        .setCancelable(Boolean.valueOf(true))
                        .setPositiveButton(resources.getString(R.string.button_next),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marking the tip as acknowledged before dismiss lets
                                        // showPendingDialogs reopen the tip dialog with the next
                                        // or previous tip.
                                        dialogAcknowledged = true;
                                        Tips.nextTip();
                                        dialog.dismiss();
                                        soundManager.playSound(5);
                                        Logger.logInfo(" YES CLICKED ");
                                    }
                                })
                        .setNegativeButton(resources.getString(R.string.button_previous),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogAcknowledged = true;
                                        Tips.previousTip();
                                        dialog.dismiss();
                                        soundManager.playSound(6);
                                        Logger.logInfo(" NO CLICKED ");
                                    }
                                });
                dialog = builder.create();
                break;
            }
            case 0: {
                // Not enough pearls or coins
                currencyShopPending = true;

                CustomDialogBuilder builder = new CustomDialogBuilder(this);
                builder.setTitle(
                        String.format(resources.getString(R.string.baitshop_currency_notenough),
                                selectedBait.purchaseCurrency))
                        .setMessage(String.format(
                                resources.getString(R.string.baitshop_currency_getmore),
                                selectedBait.purchaseCurrency))
                        .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
                dialog = builder.create();
                break;
            }
            case 1: {
                // Confirm purchase
                CustomDialogBuilder builder = new CustomDialogBuilder(this);
                // On creation the title carries name, cost and currency; onPrepareDialog replaces
                // it with the buy text and moves the price line into the detail text.
                builder.setTitle(
                        String.format(
                                resources.getString(R.string.baitshop_currency_buybait_price),
                                selectedBait.name, selectedBait.purchaseCost,
                                selectedBait.purchaseCurrency)).setMessage("")
                        .setIcon(resources.getDrawable(resources.getIdentifier(selectedBait.icon,
                                "drawable", getPackageName())))
                        .setPositiveButton(resources.getString(R.string.button_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Prevent double purchase
                                        if (purchaseInProgress == false) {
                                            purchaseInProgress = true;
                                        } else {
                                            return;
                                        }

                                        soundManager.playSound(6);
                                        soundManager.playSound(10);
                                        String itemName = selectedBait.name.trim();
                                        // Category is the id without its last two characters, e.g.
                                        // bait_icon_bug01 gives bait_icon_bug, tracked as
                                        // bait_icon_bug_ plus the trimmed name.
                                        String category = selectedBait.id.substring(0,
                                                selectedBait.id.length() - 2);

                                        boolean purchased = false;
                                        if (selectedBait.purchaseCurrency.equalsIgnoreCase("pearls")) {
                                            // The balance is checked again at confirmation; if it
                                            // no longer covers the cost nothing is deducted, no
                                            // stock is added and the dialog just closes.
                                            if (selectedBait.purchaseCost <= playerData.pearls) {
                                                playerData.pearls -= selectedBait.purchaseCost;
                                                // Deducts the cost first, so the animation's final
                                                // step reads the new total from the player data.
                                                animatePearlDelta(-selectedBait.purchaseCost);
                                                EventTracker.trackPurchase("Bait Purchase", category
                                                        + "_" + itemName, "Pearls",
                                                        selectedBait.purchaseCost);
                                                purchased = true;
                                            }
                                        } else if (selectedBait.purchaseCost <= playerData.coins) {
                                            playerData.coins -= selectedBait.purchaseCost;
                                            animateCoinDelta(-selectedBait.purchaseCost);
                                            EventTracker.trackPurchase("Bait Purchase", category
                                                    + "_" + itemName, "Coins",
                                                    selectedBait.purchaseCost);
                                            purchased = true;
                                        }
                                        // Adds the bait's purchase quantity to the inventory and
                                        // shows the resulting count on the row the buy tap came
                                        // from.
                                        if (purchased) {
                                            playerData.addBaitToInventory(selectedBait.id,
                                                    selectedBait.purchaseQuantity);
                                            pendingRow.setQuantity(playerData
                                                    .getBaitQuantity(selectedBait.id));

                                            // Switch active bait to last purchase
                                            selectedRow.setSelected(false);
                                            pendingRow.setSelected(true);
                                            selectedRow = pendingRow;
                                            playerData.currentBait = selectedBait.id;
                                        }
                                        dialog.dismiss();

                                        Logger.logInfo(" YES CLICKED ");
                                    }
                                })
                        .setNegativeButton(resources.getString(R.string.button_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        soundManager.playSound(6);
                                        Logger.logInfo(" NO CLICKED ");
                                    }
                                });
                dialog = builder.create();
                break;
            }

            case 9: {
                // Level too low
                CustomDialogBuilder builder = new CustomDialogBuilder(this);
                builder.setTitle(resources.getString(R.string.baitshop_level_toolow))
                        .setMessage(String.format(resources.getString(R.string.baitshop_level_requirement),
                                selectedBait.requiredLevel))
                        .setIcon(resources.getDrawable(R.drawable.icon_character_crying));
                dialog = builder.create();
                break;
            }
        }
        // Every dialog closes on back or on a touch outside, and both routes lead into
        // showPendingDialogs.
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each showing of a cached dialog, so the texts follow the current
        // selectedBait and tip index.
        switch (id) {
            case 2: {
                ((CustomDialog) dialog).setTitleText(selectedBait.name);
                ((CustomDialog) dialog).setDetailText(selectedBait.description);
                ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(
                        selectedBait.icon, "drawable", getPackageName())));
                break;
            }
            case 99: {
                Logger.logInfo(Tips.getTitle());

                ((CustomDialog) dialog).setTitleText(Tips.getTitle());
                ((CustomDialog) dialog).setDetailText(Tips.getText());
                ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(
                        Tips.getIcon(), "drawable", getPackageName())));
                break;
            }
            case 0: {
                // The flag is raised on each showing, because onCreateDialog runs only the first
                // time this dialog is shown.
                currencyShopPending = true;

                ((CustomDialog) dialog).setTitleText(String.format(
                        resources.getString(R.string.baitshop_currency_notenough),
                        selectedBait.purchaseCurrency));
                ((CustomDialog) dialog).setDetailText(String.format(
                        resources.getString(R.string.baitshop_currency_getmore),
                        selectedBait.purchaseCurrency));
                ((CustomDialog) dialog).setBackgroundImage(resources
                        .getDrawable(R.drawable.icon_character_crying));
                break;
            }
            case 1: {

                ((CustomDialog) dialog).setTitleText(String.format(
                        resources.getString(R.string.baitshop_currency_buybait),
                        selectedBait.name));
                ((CustomDialog) dialog).setDetailText(String.format(
                        resources.getString(R.string.baitshop_currency_buybait_price),
                        selectedBait.name, selectedBait.purchaseCost,
                        selectedBait.purchaseCurrency));
                ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(resources.getIdentifier(
                        selectedBait.icon, "drawable", getPackageName())));
                break;
            }

            case 9: {
                ((CustomDialog) dialog).setTitleText(resources.getString(R.string.baitshop_level_toolow));
                ((CustomDialog) dialog)
                        .setDetailText(String.format(
                                resources.getString(R.string.baitshop_level_requirement),
                                selectedBait.requiredLevel));
                ((CustomDialog) dialog).setBackgroundImage(resources.getDrawable(R.drawable.icon_character_crying));
                break;
            }
            default:
                dialog = null;
        }
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Saves the player data when the screen stops, keeping bait selection, purchases and balances.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((BPApplication) getApplication()).savePlayerData(playerData);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == 3000) {
            try {
                // Same lookup as a tap: the grandparent of the icon is the row; the details dialog
                // opens whether or not the bait is owned.
                pendingRow = (ShopItemWidget) view.getParent().getParent();
                selectedBait = pendingRow.item;
                showDialogIfActive(2);
            } catch (Exception e) {
                ;
            }
        }
        // Returns true for every view, which consumes the long press so the icon's onClick does
        // not also fire.
        return true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // After the fade-out, the label shows the signed delta and pulses; a positive delta gets a
        // leading plus sign, while a negative one already carries its minus.
        if (animation.equals(coinsFadeOut)) {
            coinsText.clearAnimation();
            coinsPulse.reset();
            coinsText.setText((coinDelta > 0 ? "+" : "") + coinDelta);
            coinsText.startAnimation(coinsPulse);
        }

        if (animation.equals(pearlsFadeOut)) {
            pearlsText.clearAnimation();
            pearlsPulse.reset();
            pearlsText.setText((pearlDelta > 0 ? "+" : "") + pearlDelta);
            pearlsText.startAnimation(pearlsPulse);
        }

        // After the pulse, the label shows the current total and fades it back in, e.g. 500 fades
        // out, -120 pulses, then 380 fades in.
        if (animation.equals(coinsPulse)) {
            coinsText.clearAnimation();
            coinsFadeIn.reset();
            coinsText.setText("" + playerData.coins);
            coinsText.startAnimation(coinsFadeIn);
        }

        if (animation.equals(pearlsPulse)) {
            pearlsText.clearAnimation();
            pearlsFadeIn.reset();
            pearlsText.setText("" + playerData.pearls);
            pearlsText.startAnimation(pearlsFadeIn);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Starts the coin label sequence; reset and clearAnimation restart the fade-out even if an
     * earlier sequence is still running.
     */
    final void animateCoinDelta(int coinDelta) {
        this.coinDelta = coinDelta;
        coinsFadeOut.reset();
        coinsText.clearAnimation();
        coinsText.startAnimation(coinsFadeOut);

    }

    /**
     * Same sequence as animateCoinDelta, for the pearl label.
     */
    final void animatePearlDelta(int pearlDelta) {
        this.pearlDelta = pearlDelta;
        pearlsFadeOut.reset();
        pearlsText.clearAnimation();
        pearlsText.startAnimation(pearlsFadeOut);
    }

}
