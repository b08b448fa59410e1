package com.minetia.aquapets.activity;

import android.os.Handler;

import java.util.TimerTask;

class GameMainMenuActivity$2 extends TimerTask {

    GameMainMenuActivity$2(GameMainMenuActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A TimerTask runs on the Timer's background thread, so the work is posted to the handler.
        handler.post(new GameMainMenuActivity$2$1(this));
    }

    final GameMainMenuActivity activity;
    final Handler handler;
}
