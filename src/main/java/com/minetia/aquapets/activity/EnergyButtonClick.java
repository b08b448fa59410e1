/*
 * Opens dialog 10 through showDialog directly, not through showDialogIfActive as the card
 * listeners do.
 */
package com.minetia.aquapets.activity;

import android.view.View;

class EnergyButtonClick
        implements View.OnClickListener {

    EnergyButtonClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDialog(10);
    }

    final GameMainMenuActivity activity;
}
