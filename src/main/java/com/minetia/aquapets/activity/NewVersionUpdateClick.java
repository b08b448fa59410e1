/*
 * Opens the app's store page with a VIEW intent, dismisses the dialog and finishes the main menu
 * activity, the same steps as DeprecatedUpdateClick.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minetia.aquapets.utilities.Logger;

class NewVersionUpdateClick
        implements android.content.DialogInterface.OnClickListener {

    NewVersionUpdateClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logWarning("GOING TO MARKET");
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://market.android.com/details?id=com.minetia.aquapets")));
        dialog.dismiss();
        // Finishing after startActivity lets the store page launch before this activity ends.
        activity.finish();
    }

    final GameMainMenuActivity activity;
}
