/*
 * Opens the app's store page with a VIEW intent, dismisses the dialog and finishes the main menu
 * activity.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.utilities.Logger;

class DeprecatedUpdateClick
        implements android.content.DialogInterface.OnClickListener {

    DeprecatedUpdateClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logWarning("GOING TO MARKET");
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://market.android.com/details?id=com.minetia.aquapets")));
        dialog.dismiss();
        // finish comes after startActivity so the store page is already launched when the menu
        // closes.
        activity.finish();
    }

    final GameMainMenuActivity activity;
}
