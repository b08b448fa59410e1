/*
 * Click listener that keeps the main menu activity it was built with and turns each tap on its
 * view into a dialog request on that activity.
 */
package com.minetia.aquapets.activity;

import android.view.View;

class RefundCardClick
        implements View.OnClickListener {

    RefundCardClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dialog 30 is requested through showDialogIfActive, not showDialog directly.
        activity.showDialogIfActive(30);
    }

    final GameMainMenuActivity activity;
}
