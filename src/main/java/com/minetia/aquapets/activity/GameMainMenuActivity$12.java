package com.minetia.aquapets.activity;

import android.view.View;

class GameMainMenuActivity$12
        implements View.OnClickListener {

    GameMainMenuActivity$12(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dialog 30 is requested through showDialogIfActive, not showDialog directly.
        activity.showDialogIfActive(30);
    }

    final GameMainMenuActivity activity;
}
