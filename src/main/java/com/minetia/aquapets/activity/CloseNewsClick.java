/*
 * Closes the news dialog and clears newsDialogPending. It then refreshes the news area, passing
 * 700 to setupNewsUI, and the event cards before playing a sound.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class CloseNewsClick
        implements android.content.DialogInterface.OnClickListener {

    CloseNewsClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.newsDialogPending = false;
        activity.setupNewsUI(700);
        activity.setupEventUI();
        activity.soundManager.playSound(6);
    }

    final GameMainMenuActivity activity;
}
