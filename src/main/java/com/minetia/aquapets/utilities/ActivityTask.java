package com.minetia.aquapets.utilities;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the Facebook helpers of one screen: signs in through the active session and calls
 * onSessionOpened once the session is open.
 */
public abstract class ActivityTask {

	private final Activity owner;
	private final Session.StatusCallback statusCallback;

	public ActivityTask(Activity owner) {
		this.owner = owner;
		this.statusCallback = new SessionStatusCallback(this);
	}

	public abstract void onSessionOpened(Bundle savedState);

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public void login() {
		Session.openActiveSession(this.owner, true, this.statusCallback);
	}

	/**
	 * One page (50) of the player's Facebook friends from offset, each with id, name and, for
	 * friends who play, "installed". Blocks, so it runs off the main thread.
	 */
	public JSONArray getFriends(int offset) throws JSONException {
		Bundle params = new Bundle();
		params.putString("fields", "id,name,installed");
		params.putString("limit", "50");
		params.putString("offset", String.valueOf(offset));
		Response response = new Request(Session.getActiveSession(), "me/friends", params, HttpMethod.GET, null).executeAndWait();
		return response.getGraphObject().getInnerJSONObject().getJSONArray("data");
	}
}
