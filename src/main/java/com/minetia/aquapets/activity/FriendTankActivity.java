/*
 * Shows another player's tank, built from the launching intent: the owner's name, a JSON tank
 * snapshot parsed with Gson, and flags for random-tank and add-as-friend modes. onCreate reads
 * those extras and may turn on the treasure gift or read-only mode. setupScene then loads fish
 * sprites and the background into the inherited controller, and raises a dialog when something in
 * the snapshot cannot be matched. Server calls go through ServerApi with this activity as the
 * listener, and onResponse dispatches on the action string. A friend-request reply shows a
 * confirmation, a random-tank reply restarts this screen with the new tank or asks again, and a
 * time-check reply opens gifting with the server timestamp.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.BaseGameCanvas;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.TankData;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.utilities.ResettableIntMapSource;
import com.minetia.aquapets.utilities.SceneController;
import com.minetia.aquapets.widgets.CustomDialogBuilder;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendTankActivity extends BaseGameCanvas implements ResponseListener,
        ResettableIntMapSource, SceneController {

    /**
     * Owner of the shown tank, and null when the intent has no "friendName" extra. It is used for
     * the treasure check, the scene title, the friend request, the gifting receiver and the tank
     * wall owner.
     */
    private String friendName;
    /**
     * Parsed from the "tankData" extra and otherwise left null; setupScene reads its fish and
     * background, so this screen needs that extra to build.
     */
    private TankData tankData;
    /**
     * Set in setupScene when sprites or the background key cannot be matched, and cleared again
     * once the warning dialog is built.
     */
    private boolean showUnknownItemsDialog;
    private boolean isRandom;
    /**
     * Picks showFriendTank over showOwnTank in setupScene, and keeps the treasure gift off in
     * onCreate.
     */
    private boolean canAddAsFriend;

    /**
     * Dialog ids passed to showDialog and handled in onCreateDialog.
     */
    private static final int UNKNOWN_ITEMS_DETECTED = 1;
    private static final int SHOW_DIALOG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("friendName")) {
            this.friendName = intent.getStringExtra("friendName");
        }

        if (intent.hasExtra("tankData")) {
            String jsonStr = intent.getStringExtra("tankData");
            // setVersion makes Gson skip TankData fields annotated with @Since above that version,
            // or with @Until at or below it.
            this.tankData = new GsonBuilder().setVersion(1.0319).create().fromJson(jsonStr, TankData.class);
        }

        // These defaults hold when the intent lacks the matching extras.
        this.isRandom = false;
        this.canAddAsFriend = false;

        if (intent.hasExtra("isRandom")) {
            this.isRandom = intent.getBooleanExtra("isRandom", false);
        }

        if (intent.hasExtra("canAddAsFriend")) {
            this.canAddAsFriend = intent.getBooleanExtra("canAddAsFriend", false);
        }

        // The treasure appears only on a tank opened without the add-as-friend option whose
        // treasure is still uncollected; collectTreasure() marks it collected.
        if (!playerData.friendsTreasureCollected(this.friendName) && !canAddAsFriend) {
            Logger.logInfo("TURNING ON TREASURE");
            controller.enableGift();
        }

        // sendFriendRequest writes "invited" into this activity's own intent, so a later read of
        // that intent keeps the invited mark.
        if (intent.hasExtra("invited")) {
            // Read-only mode follows the stored flag, and is left untouched when the extra was
            // never written.
            controller.setReadOnly(intent.getBooleanExtra("invited", false));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupScene() {
        this.showUnknownItemsDialog = false;
        super.setupScene();

        // The sprite loader's result becomes the dialog trigger, replacing the value set above;
        // the background check below can still raise it.
        this.showUnknownItemsDialog = controller.loadFishSprites(tankData.getFishInTank());

        TankItem background = app.getTankDictionary().
                getTank(tankData.getBackground());

        // A background key that is not in the tank dictionary falls back to the default background
        // and still flags unknown items for the user.
        if (background == null) {
            background = app.getTankDictionary().
                    getTank("tank_background01");
            this.showUnknownItemsDialog = true;
        }

        controller.loadBackground(background);

        if (!canAddAsFriend) {
            controller.showOwnTank();
        } else {
            controller.showFriendTank(isRandom);
        }

        // The warning is raised only after the background and layout are already loaded, so the
        // tank stays usable behind it.
        if (showUnknownItemsDialog) {
            showDialog(UNKNOWN_ITEMS_DETECTED);
        }
    }

    @Override
    public Scene createScene() {
        // The controller builds the scene, labelled with this tank owner's name.
        return controller.createTankNamed(3, this.friendName);
    }

    @Override
    public void openGifting() {
        // Gifting does not open directly: it first requests the server time under the time-check
        // action, and onResponse starts GiftingActivity when that reply arrives.
        ServerApi.getServerTime((BPApplication) getApplication(), this,
                "bpapi_success_get_time_check");
    }

    @Override
    public void addCoins(int amount) {
        // Goes straight into the shared player data; a negative amount subtracts.
        this.playerData.coins += amount;
    }

    @Override
    public void collectTreasure() {
        // Recording the collection under the owner's name makes onCreate skip enableGift the next
        // time this tank opens.
        playerData.collectTreasureFromFriend(this.friendName);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        CustomDialogBuilder alertDialog = new CustomDialogBuilder(this);
        Logger.logInfo("CREATING DIALOG");

        // Any exception while building is swallowed, and the method then returns whatever dialog
        // was set, possibly null; ids other than the two constants also give null.
        try {
            switch (id) {

                case UNKNOWN_ITEMS_DETECTED:
                    // Cleared here so the flag reflects that the warning has been handled.
                    showUnknownItemsDialog = false;
                    alertDialog
                            .setTitle(getResources().getString(R.string.unknown_items_detected_title))
                            .setMessage(getResources().getString(R.string.unknown_items_detected_body))
                            .setIcon(getResources().getDrawable(R.drawable.icon))
                            .setPositiveButton(getResources().getString(R.string.unknown_items_positive_button),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Plays a sound, opens the app's store page, then ends
                                            // this activity.
                                            catalog.playSound(5);
                                            Logger.logWarning("GOING TO MARKET");
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://market.android.com/details?id=com.minetia.aquapets")));
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                            .setNegativeButton(getResources().getString(R.string.unknown_items_negative_button),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only dismisses, leaving the tank open with its
                                            // fallback items.
                                            dialog.dismiss();
                                        }
                                    });

                    dialog = alertDialog.create();
                    break;

                case SHOW_DIALOG:
                    alertDialog
                            .setTitle(getResources().getString(R.string.invitedTitle))
                            .setMessage(String.format(getResources().getString(R.string.frndReqSent), friendName))
                            .setIcon(getResources().getDrawable(R.drawable.icon));

                    dialog = alertDialog.create();
                    break;
            }

            if (dialog != null) {
                // Both dialogs can be closed with back or by tapping outside them.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
        } catch (Exception e) {
        }
        return dialog;
    }

    @Override
    public void onResponse(int statusCode, String action, JSONObject response) {
        Logger.logWarning("RETURNED TO UI SUCCESS WITH CODE: " + statusCode + "  " + action + "  " + response);

        switch (statusCode) {

            // Only status 20000 is handled; any other status is just logged. Actions are compared
            // ignoring case.
            case 20000:
                if (action.equalsIgnoreCase(
                        "bpapi_success_send_friend_req")) {
                    // Shown only once the server accepts the request; the invited mark itself was
                    // already set in sendFriendRequest.
                    showDialog(SHOW_DIALOG);
                    EventTracker.trackFriendRequest("Random Tank");
                } else if (action.equalsIgnoreCase(
                        "bpapi_success_get_random_tank")) {
                    // Empty defaults make a missing key or a JSON error fail the check below,
                    // which then asks for another tank.
                    String username = "";
                    String tankData = "";

                    try {
                        if (response.has("username")) {
                            username = response.getString("username");
                        }

                        if (response.has("tank_data")) {
                            tankData = response.getString("tank_data");
                        }

                        if (response.has("timestamp")) {
                            // The cast binds to getDouble before the multiply, so fractional
                            // seconds drop: 12.7 becomes 12, then 12000 ms.
                            long serverTime = (long) response.getDouble("timestamp") * 1000L;
                            playerData.checkNewVisit(serverTime);
                        }
                    } catch (JSONException e) {
                        Logger.logWarning("ERROR PARSING JSON FROM SERVER: " + e.toString());
                    }

                    // Only open tanks of other players that are not already friends
                    if (!username.equalsIgnoreCase(SessionState2.getUsername())
                            && !FriendList.hasFriendNamed(username)
                            && username != null && username.length() > 0
                            && !username.equalsIgnoreCase("null")
                            && tankData != null && tankData.length() > 0
                            && !tankData.equalsIgnoreCase("null")) {
                        // An accepted tank replaces this screen: it finishes and relaunches itself
                        // with isRandom and canAddAsFriend true, so the new tank shows friend
                        // buttons and no treasure.
                        getIntent();
                        finish();
                        Intent newIntent = new Intent(app, FriendTankActivity.class);
                        newIntent.putExtra("friendName", username);
                        newIntent.putExtra("tankData", tankData);
                        newIntent.putExtra("isRandom", true);
                        newIntent.putExtra("canAddAsFriend", true);
                        startActivity(newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    } else {
                        // Own tank, an existing friend, or a blank or "null" name or snapshot
                        // leads to another request; this repeats until a reply passes the check.
                        requestRandomTank();
                    }
                } else if (action.equalsIgnoreCase(
                        "bpapi_success_get_time_check")) {
                    // Stays 0 when the reply has no timestamp, and GiftingActivity still opens
                    // with that 0.
                    long lastFeedCheckTime = 0;
                    try {
                        lastFeedCheckTime = (long) response.getDouble("timestamp") * 1000L;
                    } catch (JSONException e) {
                        Logger.logInfo("timestamp value not available!");
                    }

                    Intent intent = new Intent(getApplicationContext(), GiftingActivity.class);
                    intent.putExtra("receiver", friendName);
                    intent.putExtra("timestamp", lastFeedCheckTime);
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }
                break;
        }
    }

    /**
     * The overload with a redirect URL does nothing in this activity.
     */
    @Override
    public void onResponse(int statusCode, String action, JSONObject response, String redirectUrl) {

    }

    @Override
    public void requestRandomTank() {
        // The reply returns through onResponse under the random-tank action.
        ServerApi.getRandomTank(app, this);
    }

    @Override
    public void sendFriendRequest() {
        // The server call takes a list of names; here it holds only this tank's owner.
        ArrayList<String> list = new ArrayList<String>();
        list.add(this.friendName);
        ServerApi.sendFriendRequest(app, this, "username", list);
        // The invited mark and the hidden buttons are applied at once, without waiting for the
        // server reply.
        getIntent().putExtra("invited", true);
        controller.hideFriendButtons();
    }

    @Override
    public void openTankWall(boolean isSelf, boolean isFriend) {
        // Status -1 opens the tank wall; any other status sends the user to registration instead.
        if (SessionState2.getStatus() == -1) {
            Intent intentC = new Intent(getApplicationContext(), TankWallActivity.class);
            // SINGLE_TOP reuses a TankWallActivity already at the top of the stack instead of
            // stacking another.
            intentC.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentC.putExtra("isSelf", isSelf);
            intentC.putExtra("isFriend", isFriend);
            intentC.putExtra("owner", this.friendName);
            startActivity(intentC.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        } else {
            startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Because extras are read only in onCreate, a new intent is handled by finishing and
        // starting a fresh copy of this screen with it.
        finish();
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
}
