/*
 * Logs the attempt, then opens dialog 34 through showDialogIfActive when the gift card view is
 * clicked.
 */
package com.minetia.aquapets.activity;

import android.view.View;

import com.minetia.aquapets.utilities.Logger;

class GiftCardClick
        implements android.view.View.OnClickListener {

    GiftCardClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.logInfo("ATTEMPTING TO SHOW FRIEND REQUEST DIALOG", new Object[0]);
        activity.showDialogIfActive(34);
    }

    final GameMainMenuActivity activity;
}
