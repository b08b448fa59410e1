package com.minetia.aquapets.activity;

class GameMainMenuActivity$3
        implements Runnable {

    GameMainMenuActivity$3(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runnable wrapper so setupEventUI can be posted to run later.
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
}
