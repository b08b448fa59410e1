/*
 * Wraps GameMainMenuActivity.setupEventUI in a Runnable so the event cards can be rebuilt from a
 * posted task.
 */
package com.minetia.aquapets.activity;

class SetupEventUIRunnable
        implements Runnable {

    SetupEventUIRunnable(GameMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupEventUI();
    }

    final GameMainMenuActivity activity;
}
