/*
 * Acknowledges a friend's acceptance: the request is marked accepted, registered in player data,
 * removed from the head of friendRequestEvents and the cards rebuilt. Unlike
 * AcceptFriendRequestClick, it makes no server call.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.servercommunication.FriendRequestEvent;
import com.minetia.aquapets.utilities.BPApplication;

class FriendAcceptedOkClick
        implements android.content.DialogInterface.OnClickListener {

    FriendAcceptedOkClick(GameMainMenuActivity activity, FriendRequestEvent request) {
        this.activity = activity;
        claimable = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.friendDialogPending = true;
        activity.soundManager.playSound(5);
        claimable.accepted = true;
        BPApplication.getPlayerData().addClaimableToRegistry(claimable);
        dialog.dismiss();
        activity.friendRequestEvents.remove(0);
        activity.setupEventUI();
        // The application's feed limit is reset after the UI update.
        activity.app.resetFeedLimit();
    }

    final GameMainMenuActivity activity;
    final FriendRequestEvent claimable;
}
