package com.drarelin.OpenUDID;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Supplies the open device id nGage identifies the player with: a random id made on first use and
 * kept in the app's preferences, so it stays the same for the installation. nGage waits on isReady()
 * before reading getId().
 */
public final class UdidProvider {
	static final String PREFS_NAME = "drarelin_openudid";
	static final String PREF_KEY = "openudid";
	
	private static volatile String id;
	private static volatile boolean ready = false;
	
	public static void start(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String stored = prefs.getString(PREF_KEY, null);
		if(stored == null) {
			stored = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, stored).commit();
		}
		id = stored;
		ready = true;
	}
	
	public static boolean isReady() {
		return ready;
	}
	
	public static String getId() {
		return id;
	}
}
