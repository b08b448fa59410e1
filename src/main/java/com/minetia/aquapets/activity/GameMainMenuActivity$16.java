package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class GameMainMenuActivity$16
        implements android.content.DialogInterface.OnClickListener {

    GameMainMenuActivity$16(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses and plays sound 6; no game or player state changes here.
        dialog.dismiss();
        activity.soundManager.playSound(6);
    }

    final GameMainMenuActivity activity;
}
