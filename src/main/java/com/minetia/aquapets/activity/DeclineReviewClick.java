/*
 * Declines the review prompt by setting askForReview to 3, where ReviewClick sets 2. It then
 * closes the dialog without saving player data.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.utilities.Logger;

class DeclineReviewClick
        implements android.content.DialogInterface.OnClickListener {

    DeclineReviewClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForReview = 3;
        dialog.dismiss();
        Logger.logInfo(" NO CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
