/*
 * Plays a sound, starts GameCanvasActivity from the application context and dismisses the dialog.
 * The main menu is not finished, so it stays on the back stack.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;

class GoToTankClick
        implements android.content.DialogInterface.OnClickListener {

    GoToTankClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.soundManager.playSound(5);
        activity.startActivity(new Intent(activity.getApplicationContext(), GameCanvasActivity.class));
        dialog.dismiss();
    }

    final GameMainMenuActivity activity;
}
