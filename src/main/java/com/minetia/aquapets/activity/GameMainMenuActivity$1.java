package com.minetia.aquapets.activity;

import android.view.View;

class GameMainMenuActivity$1
        implements View.OnClickListener {

    GameMainMenuActivity$1(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows managed dialog 10 unconditionally, unlike listeners that use showDialogIfActive.
        activity.showDialog(10);
    }

    final GameMainMenuActivity activity;
}
