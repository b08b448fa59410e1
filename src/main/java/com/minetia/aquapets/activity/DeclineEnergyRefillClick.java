/*
 * Closes the dialog it is given and uses the activity only for its sound manager; unlike
 * BuyEnergyRefillClick, it leaves dialogOpen and the player's pearls alone.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

class DeclineEnergyRefillClick
        implements android.content.DialogInterface.OnClickListener {

    DeclineEnergyRefillClick(GameMainMenuActivity activity) {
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
