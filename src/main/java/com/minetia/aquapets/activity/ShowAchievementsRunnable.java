/*
 * Asks the nGage singleton to show achievements. PostAchievementsTask posts it to a handler and
 * passes itself in as owner.
 */
package com.minetia.aquapets.activity;

import com.drarelin.ngage.nGage;

class ShowAchievementsRunnable
        implements Runnable {

    @Override
    public void run() {
        nGage.getInstance().showAchievements();
    }

    ShowAchievementsRunnable(PostAchievementsTask owner) {
        this.owner = owner;
    }

    final PostAchievementsTask owner;
}
