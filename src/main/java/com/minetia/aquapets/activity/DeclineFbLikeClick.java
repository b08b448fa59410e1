/*
 * Declines the like prompt by setting askForFBLike to 3, where FbLikeClick sets 2. It then closes
 * the dialog without saving player data.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.utilities.Logger;

class DeclineFbLikeClick
        implements android.content.DialogInterface.OnClickListener {

    DeclineFbLikeClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForFBLike = 3;
        dialog.dismiss();
        Logger.logInfo(" NO CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
