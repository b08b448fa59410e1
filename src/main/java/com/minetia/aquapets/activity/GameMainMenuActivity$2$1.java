package com.minetia.aquapets.activity;

import com.drarelin.ngage.nGage;

class GameMainMenuActivity$2$1
        implements Runnable {

    @Override
    public void run() {
        // Executed on the handler's looper thread, not the timer thread.
        nGage.getInstance().showAchievements();
    }

    GameMainMenuActivity$2$1(GameMainMenuActivity$2 owner) {
        this.owner = owner;
    }

    final GameMainMenuActivity$2 owner;
}
