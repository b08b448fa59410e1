// Stand-in for the OpenUDID library (org.OpenUDID.OpenUDID_manager): sync(Context) and getOpenUDID(),
// as StatsManager calls them. The id is a random UUID kept in the app's preferences, so it stays the
// same across runs of one installation.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	private static String openUDID;

	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		openUDID = id;
	}

	public static synchronized String getOpenUDID() {
		return openUDID;
	}
}
