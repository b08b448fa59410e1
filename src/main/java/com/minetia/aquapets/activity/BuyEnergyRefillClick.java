/*
 * Confirms an energy refill that costs one pearl, guarded by the activity's shared dialogOpen
 * flag.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.utilities.EventTracker;

class BuyEnergyRefillClick
        implements android.content.DialogInterface.OnClickListener {

    BuyEnergyRefillClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only acts while dialogOpen is false; it is set here and not cleared in this class, so
        // later clicks do nothing until other code resets it.
        if (!activity.dialogOpen) {
            activity.dialogOpen = true;
            activity.soundManager.playSound(5);
            // With 3 pearls the balance drops to 2 and energy is refilled; with 0, nothing is
            // spent and noPearlsPending is raised instead.
            if (GameMainMenuActivity.playerData.pearls >= 1) {
                GameMainMenuActivity.playerData.pearls -= 1;
                activity.animatePearlChange(-1);
                activity.refillEnergy();
                EventTracker.trackPurchase("Energy Refill Purchase", "energy_purchase", "Pearls", 1);
            } else {
                GameMainMenuActivity.noPearlsPending = true;
            }
            dialog.dismiss();
        }
    }

    final GameMainMenuActivity activity;
}
