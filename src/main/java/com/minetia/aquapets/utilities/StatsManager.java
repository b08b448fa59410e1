/*
 * Static wrapper around a StatsTracker that reports user creation, login and in-app purchases,
 * tagged with an OpenUDID and a device id. init fills each of the three static fields only while
 * it is null, so repeated calls keep the first values. The report methods rely on init having run
 * first.
 */
package com.minetia.aquapets.utilities;

import android.app.Activity;

import com.drarelin.statstracker.StatsTracker;

import org.OpenUDID.OpenUDID_manager;
import org.device.id.DeviceIdProvider;

public class StatsManager {
	
	private static StatsTracker tracker = null;
	private static String openUdid = null;
	private static String deviceId = null;
	
	public static void init(Activity activity, boolean debug) {
		if (tracker == null) {
			tracker = new StatsTracker(activity, debug);
		}
		if (openUdid == null) {
			OpenUDID_manager.sync(activity);
			openUdid = OpenUDID_manager.getOpenUDID();
		}
		if (deviceId == null) {
			deviceId = DeviceIdProvider.getDeviceId(activity);
		}
	}
	
	public static void createUser() {
		tracker.createUserWithOpenUDID(openUdid, deviceId);
	}
	
	public static void loginUser() {
		tracker.loginUserWithOpenUDID(openUdid, deviceId);
	}

	public static void purchaseInApp(String description) {
		tracker.purchasInAppWithOpenUDID(openUdid, deviceId,description);
	}

}
