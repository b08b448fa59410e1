package com.minetia.aquapets.utilities;

import android.content.Intent;
import android.os.Bundle;

import com.minetia.aquapets.activity.FacebookFriendsTask2;
import com.minetia.aquapets.activity.GiftingActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Facebook helper of the gifting screen: sign-in, the friends of the Facebook tab and the wall
 * post that carries a gift to a Facebook friend.
 */
public class GiftingTask extends ActivityTask {

	private GiftingActivity activity;

	public GiftingTask(GiftingActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * After the sign-in that login() started, the Facebook friends are loaded.
	 */
	@Override
	public void onSessionOpened(Bundle savedState) {
		new FacebookFriendsTask2(activity).execute();
	}

	/**
	 * Posts the gift (message, link to claim it, gift picture) on the friend's wall. Returns the
	 * graph path posted to.
	 */
	public String sendGift(String facebookId, String url, String message, byte[] picture) {
		if (!isLoggedIn()) {
			login();
		}
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("link", url);
		if (picture != null) {
			params.putByteArray("picture", picture);
		}
		String path = facebookId + "/feed";
		new Request(Session.getActiveSession(), path, params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				Logger.logInfo("Facebook gift post: " + response);
			}
		}).executeAsync();
		return path;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
