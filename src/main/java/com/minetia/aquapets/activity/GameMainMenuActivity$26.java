package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class GameMainMenuActivity$26
        implements android.content.DialogInterface.OnClickListener {

    GameMainMenuActivity$26(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Plays sound 6 before dismissing; changes no game or player state.
        activity.soundManager.playSound(6);
        dialog.dismiss();
    }

    final GameMainMenuActivity activity;
}
