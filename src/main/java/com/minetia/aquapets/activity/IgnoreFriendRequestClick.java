/*
 * Ignores a friend request. The event is answered through respondToEvent without marking it
 * accepted or registering it, then removed from the head of friendRequestEvents and the cards
 * rebuilt.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.servercommunication.FriendRequestEvent;

class IgnoreFriendRequestClick
        implements android.content.DialogInterface.OnClickListener {

    IgnoreFriendRequestClick(GameMainMenuActivity activity, FriendRequestEvent request) {
        this.activity = activity;
        claimable = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sets friendDialogPending to true, as FriendAcceptedOkClick also does.
        activity.friendDialogPending = true;
        activity.soundManager.playSound(5);
        activity.respondToEvent(claimable);
        dialog.dismiss();
        activity.friendRequestEvents.remove(0);
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
    final FriendRequestEvent claimable;
}
