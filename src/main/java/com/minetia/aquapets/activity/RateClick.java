/*
 * Accepts the rating prompt. It sets askForRate to 2 and saves, then opens the page named by the
 * market_URL string resource with a VIEW intent. It saves again before closing the dialog.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

class RateClick
        implements android.content.DialogInterface.OnClickListener {

    RateClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForRate = 2;
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.resources.getString(R.string.market_URL))));
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        dialog.dismiss();
        Logger.logInfo(" RATE CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
