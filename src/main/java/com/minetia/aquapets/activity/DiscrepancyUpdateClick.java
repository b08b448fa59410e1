/*
 * Plays a sound, opens the app's store page with a VIEW intent, then dismisses the dialog and
 * finishes the main menu activity.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.utilities.Logger;

class DiscrepancyUpdateClick
        implements android.content.DialogInterface.OnClickListener {

    DiscrepancyUpdateClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.soundManager.playSound(5);
        Logger.logWarning("GOING TO MARKET");
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://market.android.com/details?id=com.minetia.aquapets")));
        dialog.dismiss();
        // Finishing last means the store intent has already been sent when this activity ends.
        activity.finish();
    }

    final GameMainMenuActivity activity;
}
