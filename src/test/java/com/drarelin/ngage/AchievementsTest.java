package com.drarelin.ngage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarelin.OpenUDID.UdidProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;
import standin.NgageHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AchievementsTest {
	Activity launcher;
	nGage sdk;

	@Before
	public void startGame() throws Exception {
		GameServer.start();
		launcher = Robolectric.buildActivity(Activity.class).setup().get();
		// Clears any shared instance an earlier test left before a new one is requested.
		nGage.sharedInstance = null;
		sdk = nGage.getInstance();
		sdk.onCreate(launcher, "test-game");
		// dataLoaded is set off the test thread, so it is polled for up to 10 s; on timeout setup
		// goes on and the tests fail later instead.
		long end = System.currentTimeMillis() + 10000;
		while (!sdk.dataLoaded && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	@Test
	public void achievementsScreenListsTheRecordsTheServiceHolds() throws Exception {
		sdk.showAchievements();
		Intent started = null;
		long end = System.currentTimeMillis() + 10000;
		// The screen may be started asynchronously, so the started-activity queue is polled until
		// an intent shows up or 10 s pass.
		while (started == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			started = shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull("showAchievements opened no screen", started);

		nGageActivity screen = Robolectric.buildActivity(nGageActivity.class, started).setup().get();
		// Runs work posted to the main looper so the engagement rows are filled before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		List<String> listed = new ArrayList<String>();
		for (Engagement.Row row : screen.sdk.engagement.rows) {
			// Rows without a record are skipped; the list comparison below also checks order.
			if (row.record != null) {
				listed.add(row.record.name);
			}
		}
		assertEquals(NgageHandler.recordNames(UdidProvider.getId()), listed);
		// the first launch completes the first record
		assertEquals(1, screen.sdk.engagement.rows[1].record.count);
	}

	@Test
	public void theFirstLaunchRewardIsHandedOutOnce() throws Exception {
		// Capacity 2 is enough for the two expected rewards; poll returns null after 10 s if none
		// arrives, which fails the assertion.
		final BlockingQueue<Integer> rewards = new ArrayBlockingQueue<Integer>(2);
		sdk.setRewardListener(new nGageListener() {
			@Override
			public void nGageReward(int value) {
				rewards.add(value);
			}
		});
		sdk.getPendingRewards();
		assertEquals(Integer.valueOf(5), rewards.poll(10, TimeUnit.SECONDS));
		// A second request must report 0, showing the first reward is not handed out again.
		sdk.getPendingRewards(2, 0);
		assertEquals(Integer.valueOf(0), rewards.poll(10, TimeUnit.SECONDS));
	}
}
