/*
 * Runs an OAuth request-token and access-token exchange through the signpost library. onCreate
 * builds the consumer, plus a provider whose endpoints derive from the server_base_url string,
 * records the launching screen, and starts RequestTokenTask. The authorization result comes back
 * through onNewIntent as an aquapets-scheme URI, whose oauth_verifier goes to
 * TwitterAccessTokenTask. An analytics session runs from onStart to onStop.
 */
package com.minetia.aquapets.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.RequestTokenTask;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.flurry.android.FlurryAgent;

public class PrepareTwitterOAuthActivity extends Activity {

	public static String fromActivityKey = "fromActivity";
	public static String fromMainMenuKey = "fromMainMenu";
	public static String fromTankShareKey = "fromTankShare";
	public static String fromSocialActivityKey = "fromSocialActivity";
	
	oauth.signpost.basic.DefaultOAuthConsumer oauthConsumer;
	oauth.signpost.basic.DefaultOAuthProvider oauthProvider;
	static PlayerData playerData;
	String originActivity;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		try {
			// Connect to twitter
			oauthConsumer = new oauth.signpost.basic.DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			// The OAuth endpoints hang off the server setting (a sign-in stand-in on this machine).
			String oauthBase = getString(R.string.server_base_url) + "/oauth";
			// With a base of B, the endpoints are B/oauth/request_token, B/oauth/access_token and
			// B/oauth/authorize.
			oauthProvider = new oauth.signpost.basic.DefaultOAuthProvider(oauthBase + "/request_token",
					oauthBase + "/access_token",
					oauthBase + "/authorize");

		} catch (Exception e) {
			// A failure here is only logged, and onCreate still starts RequestTokenTask with
			// whatever fields were assigned.
			Logger.logInfo("Error creating consumer / provider in PrepareRequestTokenActivity", new Object[0]);
		}

		// Stays empty when the launching intent has no fromActivity extra.
		originActivity = "";
		if (getIntent().hasExtra(fromActivityKey)) {
			originActivity = getIntent().getStringExtra(fromActivityKey);
		}

		Logger.logInfo("Starting task to retrieve request token.", new Object[0]);
		new RequestTokenTask(this, oauthConsumer, oauthProvider).execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// playerData is static, so this refresh is seen by every instance.
		playerData = BPApplication.getPlayerData();
		Uri uri = intent.getData();
		// Intents without data, or with any other scheme, are ignored.
		if (uri != null && uri.getScheme().equals("aquapets")) {
			// the callback URI carries the OAuth token and verifier, so only its scheme is logged
			Logger.logInfo("Callback received : " + uri.getScheme(), new Object[0]);
			Logger.logInfo("Retrieving Access Token", new Object[0]);
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");

			TwitterAccessTokenTask t = new TwitterAccessTokenTask(this);

			// The verifier is passed as a one-element array and is null when the URI lacks that
			// query parameter.
			t.execute(new String[] { oauth_verifier });

		}
	}



}
