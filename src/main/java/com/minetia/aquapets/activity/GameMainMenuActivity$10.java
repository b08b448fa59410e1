package com.minetia.aquapets.activity;

/**
 * Runnable wrapper so handleBiteAttempt can be posted or scheduled as a task.
 */
class GameMainMenuActivity$10
        implements Runnable {

    GameMainMenuActivity$10(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleBiteAttempt();
    }

    final GameMainMenuActivity activity;
}
