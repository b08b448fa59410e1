/*
 * Closes the dialog and plays sound 6 without changing any game state; its code matches
 * DismissNoClick.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class DismissOkClick
        implements android.content.DialogInterface.OnClickListener {

    DismissOkClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.soundManager.playSound(6);
    }

    final GameMainMenuActivity activity;
}
