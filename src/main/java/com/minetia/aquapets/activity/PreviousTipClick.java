/*
 * Steps Tips back one tip, raises the static pendingTutorialDialog flag, dismisses the dialog and
 * plays sound 6. NextTipClick plays sound 5 instead.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.game.Tips;

class PreviousTipClick
        implements android.content.DialogInterface.OnClickListener {

    PreviousTipClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Tips.previousTip();
        GameMainMenuActivity.pendingTutorialDialog = true;
        dialog.dismiss();
        activity.soundManager.playSound(6);
    }

    final GameMainMenuActivity activity;
}
