package com.minetia.aquapets.activity;

import android.view.View;

import com.minetia.aquapets.utilities.Logger;

class FriendCardClick
        implements android.view.View.OnClickListener {

    FriendCardClick(GameMainMenuActivity activity, boolean requestAccepted) {
        this.activity = activity;
        this.requestAccepted = requestAccepted;
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("ATTEMPTING TO SHOW FRIEND REQUEST DIALOG", new Object[0]);
        // The flag captured at construction picks the dialog: 18 when a friend accepted the
        // player's request, 17 for a request to the player.
        if (requestAccepted) {
            activity.showDialogIfActive(18);
        } else {
            activity.showDialogIfActive(17);
        }
    }

    final GameMainMenuActivity activity;
    final boolean requestAccepted;
}
