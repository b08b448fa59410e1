/*
 * Declines the rating prompt by setting askForRate to 3, where RateClick sets 2. It then closes
 * the dialog without saving player data.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.utilities.Logger;

class DeclineRateClick
        implements android.content.DialogInterface.OnClickListener {

    DeclineRateClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForRate = 3;
        dialog.dismiss();
        Logger.logInfo(" NO CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
