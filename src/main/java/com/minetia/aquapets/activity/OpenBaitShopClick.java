/*
 * Plays a sound, starts BaitShopActivity from the application context and dismisses the dialog.
 * The main menu is not finished, so it stays on the back stack.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenBaitShopClick
        implements android.content.DialogInterface.OnClickListener {

    OpenBaitShopClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.soundManager.playSound(5);
        activity.startActivity(new Intent(activity.getApplicationContext(), BaitShopActivity.class));
        dialog.dismiss();
    }

    final GameMainMenuActivity activity;
}
