/*
 * Wraps GameMainMenuActivity.handleBiteAttempt in a Runnable so it can be posted or scheduled.
 */
package com.minetia.aquapets.activity;

class BiteAttemptRunnable
        implements Runnable {

    BiteAttemptRunnable(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handleBiteAttempt();
    }

    final GameMainMenuActivity activity;
}
