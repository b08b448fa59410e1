/*
 * Accepts the like prompt. It sets askForFBLike to 2 and saves, then opens the page named by the
 * facebook_URL string resource with a VIEW intent. It saves once more before closing the dialog.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

class FbLikeClick
        implements android.content.DialogInterface.OnClickListener {

    FbLikeClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForFBLike = 2;
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.resources.getString(R.string.facebook_URL))));
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        dialog.dismiss();
        Logger.logInfo(" RATE CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
