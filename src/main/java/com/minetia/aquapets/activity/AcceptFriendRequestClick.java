/*
 * Accepts a friend request shown in a dialog. It tells the server through ServerApi, marks the
 * request accepted and stores it in the player data registry, then takes it off the activity's
 * queue and rebuilds the event cards.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.view.View;

import com.minetia.aquapets.servercommunication.FriendRequestEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.utilities.BPApplication;

class AcceptFriendRequestClick
        implements android.content.DialogInterface.OnClickListener {

    AcceptFriendRequestClick(GameMainMenuActivity activity, FriendRequestEvent request) {
        this.activity = activity;
        claimable = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.soundManager.playSound(5);
        // The server call uses the event id of the request captured at construction.
        ServerApi.acceptFriendRequest(activity.app, activity, claimable.eventId);
        if (GameMainMenuActivity.playerData.level < GameMainMenuActivity.MAX_LEVEL)
            activity.maxLevelText.setVisibility(View.INVISIBLE);
        claimable.accepted = true;
        BPApplication.getPlayerData().addClaimableToRegistry(claimable);
        dialog.dismiss();
        // The request shown is expected to be the head of friendRequestEvents, since index 0 is
        // removed whichever request this listener holds.
        activity.friendRequestEvents.remove(0);
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
    final FriendRequestEvent claimable;
}
