package com.drarelin.statstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.minetia.aquapets.utilities.StatsManager;

import org.OpenUDID.OpenUDID_manager;
import org.device.id.DeviceIdProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameServer;
import standin.StatsHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsPingTest {

	@Test
	public void loginPingReachesTheStatsServiceWithTheDeviceIds() throws Exception {
		GameServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed0f1d2c3b4a59");

		StatsManager.init(activity, false);
		// Counted before logging in so the wait can tell the new login ping from pings already
		// received.
		int before = StatsHandler.pings().size();
		StatsManager.loginUser();

		StatsHandler.Ping ping = StatsHandler.awaitPing("login", before, 10000);
		assertNotNull("no login ping arrived", ping);
		assertEquals(activity.getPackageName(), ping.fields.get("app_bundle_id"));
		assertEquals("5eed0f1d2c3b4a59", ping.fields.get("android_id"));
		assertEquals(OpenUDID_manager.getOpenUDID(), ping.fields.get("open_udid"));
		assertEquals(DeviceIdProvider.getDeviceId(activity), ping.fields.get("odin"));
	}
}
