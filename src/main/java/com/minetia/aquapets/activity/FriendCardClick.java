package com.minetia.aquapets.activity;

import android.view.View;

import com.minetia.aquapets.utilities.Logger;

class FriendCardClick
        implements android.view.View.OnClickListener {

    FriendCardClick(GameMainMenuActivity activity, boolean fromFriend) {
        this.activity = activity;
        this.fromFriend = fromFriend;
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("ATTEMPTING TO SHOW FRIEND REQUEST DIALOG", new Object[0]);
        // The flag captured at construction picks the dialog: 18 for a request coming from a
        // friend, 17 otherwise.
        if (fromFriend) {
            activity.showDialogIfActive(18);
        } else {
            activity.showDialogIfActive(17);
        }
    }

    final GameMainMenuActivity activity;
    final boolean fromFriend;
}
