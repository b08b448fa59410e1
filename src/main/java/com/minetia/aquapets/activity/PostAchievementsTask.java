package com.minetia.aquapets.activity;

import android.os.Handler;

import java.util.TimerTask;

class PostAchievementsTask extends TimerTask {

    PostAchievementsTask(GameMainMenuActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // This runs on a background thread, so the work is posted to the handler.
        handler.post(new ShowAchievementsRunnable(this));
    }

    final GameMainMenuActivity activity;
    final Handler handler;
}
