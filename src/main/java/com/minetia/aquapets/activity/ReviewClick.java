/*
 * Accepts the review prompt. It sets askForReview to 2, saves once and opens the market_URL string
 * resource page with a VIEW intent. RateClick does the same but saves a second time.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

class ReviewClick
        implements android.content.DialogInterface.OnClickListener {

    ReviewClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameMainMenuActivity.playerData.askForReview = 2;
        ((BPApplication)activity.getApplication()).savePlayerData(GameMainMenuActivity.playerData);
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.resources.getString(R.string.market_URL))));
        dialog.dismiss();
        Logger.logInfo(" REVIEW CLICKED ", new Object[0]);
    }

    final GameMainMenuActivity activity;
}
