package com.minetia.aquapets.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.minetia.aquapets.utilities.Logger;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

/**
 * First step of the Twitter sign-in (OAuth 1.0a): gets a request token off the main thread, then
 * opens the authorize page in the browser. Twitter sends the browser back to the aquapets://
 * callback, which reaches the activity's onNewIntent.
 */
public class RequestTokenTask extends AsyncTask<Void, Void, String> {

	public static final String CALLBACK_URL = "aquapets://callback";

	private final Activity activity;
	private final OAuthConsumer consumer;
	private final OAuthProvider provider;

	public RequestTokenTask(Activity activity, OAuthConsumer consumer, OAuthProvider provider) {
		this.activity = activity;
		this.consumer = consumer;
		this.provider = provider;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return provider.retrieveRequestToken(consumer, CALLBACK_URL);
		} catch (Exception e) {
			Logger.logInfo("OAuth - Request Token Retrieval Error: " + e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String authorizeUrl) {
		if (authorizeUrl == null) {
			activity.finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl))
				.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
		activity.startActivity(intent);
	}
}
