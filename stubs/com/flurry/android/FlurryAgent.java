// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): the calls the game makes
// run and send nothing anywhere.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}
}
