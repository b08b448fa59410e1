/*
 * Answers the first queued news event through respondToEvent and sets newsDialogPending. Unlike
 * the friend and gift handlers, it does not remove that event from newsEvents.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class RespondToNewsClick
        implements android.content.DialogInterface.OnClickListener {

    RespondToNewsClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.newsDialogPending = true;
        activity.soundManager.playSound(5);
        activity.respondToEvent(activity.newsEvents.get(0));
        dialog.dismiss();
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
}
