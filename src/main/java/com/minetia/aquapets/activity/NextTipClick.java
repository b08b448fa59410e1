/*
 * Steps Tips forward one tip, raises the static pendingTutorialDialog flag and dismisses the
 * dialog. PreviousTipClick does the reverse with a different sound.
 */
package com.minetia.aquapets.activity;

import android.content.DialogInterface;

import com.minetia.aquapets.game.Tips;

class NextTipClick
        implements android.content.DialogInterface.OnClickListener {

    NextTipClick(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Tips.nextTip();
        GameMainMenuActivity.pendingTutorialDialog = true;
        dialog.dismiss();
        activity.soundManager.playSound(5);
    }

    final GameMainMenuActivity activity;
}
