/*
 * Facebook session handler for the main menu activity. When the session opens it calls the
 * activity's shareCatch, and its two helpers send asynchronous Graph POST requests through the
 * active session.
 */
package com.minetia.aquapets.utilities;

import android.os.Bundle;

import com.minetia.aquapets.activity.GameMainMenuActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class FacebookShareHandler extends ActivityTask {

	private GameMainMenuActivity activity;
	
	public FacebookShareHandler(GameMainMenuActivity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void onSessionOpened(Bundle savedState) {
		Logger.logInfo("COMPLETED FACEBOOK THING WHAT IS FLOW?", new Object[0]);
		activity.shareCatch();
	}
	
	/**
	 * Calls login() first when not logged in, then POSTs the album name to me/albums. The result
	 * reaches only the callback, the returned string is always empty, and any exception is printed
	 * and swallowed.
	 */
	public String createAlbum(String albumName, Request.Callback callback) {
		if (!isLoggedIn()) {
			login();
		}
		try {
			Bundle params = new Bundle();
			params.putString("name", albumName);
			Request r = new Request(Session.getActiveSession(), "me/albums", params, HttpMethod.POST, callback);
			r.executeAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String postPhoto(String message, byte[] attachment, String albumId, Request.Callback callback) {
		if (!isLoggedIn()) {
			login();
		}
		try {
			Bundle params = new Bundle();
			// isBlank also treats the literal text "null" as blank, so such a message is left out.
			if (message != null && !StringUtils.isBlank(message)) {
				params.putString("message", message);
			}
			if (attachment != null) {
				params.putByteArray("picture", attachment);
			}
			// The target path is the album id followed by /photos.
			Request r = new Request(Session.getActiveSession(), albumId + "/photos", params, HttpMethod.POST, callback);
			r.executeAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
