/*
 * Shows a PNG screenshot passed in the intent and lets the player post it, with a typed or default
 * message, to Facebook or Twitter. Facebook posting uses the active Facebook Session: the button
 * posts at once when logged in, otherwise the session handler logs in, and onActivityResult passes
 * the login result back to the session. Twitter posting needs a stored token; without one the
 * activity opens PrepareTwitterOAuthActivity, and onResume reads the static flags that sign-in
 * sets to post or report failure. Each outcome ends in showStatus on the main thread.
 */
package com.minetia.aquapets.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.StringUtils;
import com.minetia.aquapets.utilities.TankShareSessionHandler;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the tank screenshot (PNG bytes in the extra "screengrab") and posts it with a message to
 * Facebook (signing in through TankShareSessionHandler) or to Twitter (signing in through
 * PrepareTwitterOAuthActivity, whose access-token task sets the static flags below).
 */
public class TankShareActivity extends Activity {

	/** Set by the Twitter sign-in when it ends, successfully or not. */
	public static boolean returningFromOAuth = false;
	/**
	 * Set with returningFromOAuth when the sign-in succeeded; onResume then posts and clears it.
	 */
	public static boolean twitterSuccess = false;
	/** Set when the Twitter sign-in failed, so the post can be tried again. */
	public static boolean resumeTwitterPost = false;

	/**
	 * Reloaded in onResume, because the Twitter sign-in may have stored a new token in the
	 * application's player data.
	 */
	PlayerData playerData;
	private byte[] screenGrab;
	private TankShareSessionHandler sessionHandler;
	/**
	 * Bound to the main looper, so tasks given to postToUiThread run on the UI thread whichever
	 * thread posts them.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private TextView statusText;
	private EditText messageBox;

	/**
	 * Saves the player data through the application after the success message is shown.
	 */
	final Runnable facebookSuccessTask = new Runnable() {
		@Override
		public void run() {
			showStatus(R.string.tankshare_facebook_success);
			((BPApplication) getApplication()).savePlayerData(playerData);
		}
	};

	final Runnable facebookErrorTask = new Runnable() {
		@Override
		public void run() {
			showStatus(R.string.tankshare_facebook_error);
		}
	};

	final Runnable facebookFailTask = new Runnable() {
		@Override
		public void run() {
			showStatus(R.string.tankshare_facebook_fail);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tankshare);

		playerData = BPApplication.getPlayerData();
		sessionHandler = new TankShareSessionHandler(this);
		statusText = (TextView) findViewById(R.id.tankShareStatus);
		messageBox = (EditText) findViewById(R.id.tankShareMessage);

		// May be null; then no image is set, and postToTwitter sends an empty media part.
		screenGrab = getIntent().getByteArrayExtra("screengrab");
		if (screenGrab != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(screenGrab, 0, screenGrab.length);
			((ImageView) findViewById(R.id.tankShareImage)).setImageBitmap(bitmap);
		}

		findViewById(R.id.tankShareBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.tankShareFacebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sessionHandler.isLoggedIn()) {
					postToFacebook();
				} else {
					// The handler posts once the session opens.
					sessionHandler.login();
				}
			}
		});

		findViewById(R.id.tankShareTwitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank token means the player has not signed in to Twitter yet; after sign-in,
				// onResume posts.
				if (StringUtils.isBlank(playerData.getTwitterToken())) {
					Intent intent = new Intent(getApplicationContext(), PrepareTwitterOAuthActivity.class);
					intent.putExtra(PrepareTwitterOAuthActivity.fromActivityKey, PrepareTwitterOAuthActivity.fromTankShareKey);
					startActivity(intent);
				} else {
					postToTwitter();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		playerData = BPApplication.getPlayerData();

		// Back from the Twitter sign-in: post now that the token is stored.
		if (returningFromOAuth) {
			returningFromOAuth = false;
			// Cleared before posting so a later resume does not post the tweet again.
			if (twitterSuccess) {
				twitterSuccess = false;
				postToTwitter();
			}
		}
		// Checked apart from returningFromOAuth, so a failed sign-in shows the failure message
		// even when the success flag was not set.
		if (resumeTwitterPost) {
			resumeTwitterPost = false;
			showStatus(R.string.tankshare_twitter_fail);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login started by sessionHandler.login returns here; the session must see the result
		// for it to open.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Posts the screenshot with the message to the player's Facebook photos; FacebookPostCallback
	 * handles the reply.
	 */
	public void postToFacebook() {
		showStatus(R.string.tankshare_posting);
		Bundle params = new Bundle();
		params.putString("message", getMessage());
		params.putByteArray("picture", screenGrab);
		new Request(Session.getActiveSession(), "me/photos", params, HttpMethod.POST, new FacebookPostCallback(this)).executeAsync();
	}

	public void postToUiThread(Runnable task) {
		uiHandler.post(task);
	}

	/**
	 * Tweets the message with the screenshot, signed with the player's Twitter token, off the
	 * main thread.
	 */
	void postToTwitter() {
		showStatus(R.string.tankshare_posting);
		// Everything the background task needs is read here on the UI thread and captured as
		// finals, so doInBackground never touches views or playerData.
		final String url = getString(R.string.server_base_url) + "/1.1/statuses/update_with_media.json";
		final String token = playerData.getTwitterToken();
		final String secret = playerData.getTwitterTokenSecret();
		final String message = getMessage();
		final byte[] media = screenGrab;

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					oauth.signpost.basic.DefaultOAuthConsumer consumer = new oauth.signpost.basic.DefaultOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
							"YOUR_TWITTER_CONSUMER_SECRET");
					consumer.setTokenWithSecret(token, secret);

					// The current time is added so the separator is unlikely to appear inside the
					// message or the image bytes.
					String boundary = "aquapets" + System.currentTimeMillis();
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						// Signing adds the Authorization header, so it must happen before
						// getOutputStream opens the connection, after which headers can no longer
						// be set.
						consumer.sign(connection);

						DataOutputStream out = new DataOutputStream(connection.getOutputStream());
						try {
							// Each part opens with "--" plus the boundary, then its headers, a
							// blank line and the content. The body ends with the boundary followed
							// by "--".
							out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"status\"\r\n\r\n");
							out.write(message.getBytes("UTF-8"));
							out.writeBytes("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"media[]\"; filename=\"tank.png\"\r\nContent-Type: image/png\r\n\r\n");
							if (media != null) {
								out.write(media);
							}
							out.writeBytes("\r\n--" + boundary + "--\r\n");
						} finally {
							out.close();
						}

						// Only HTTP 200 counts as posted; any other status reports failure.
						int code = connection.getResponseCode();
						return code == HttpURLConnection.HTTP_OK;
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					Logger.logInfo("Twitter post failed: " + e.toString());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// doInBackground returns only true or false, never null, so unboxing here cannot
				// fail.
				if (success) {
					showStatus(R.string.tankshare_twitter_success);
					EventTracker.trackTankShare("Twitter");
				} else {
					showStatus(R.string.tankshare_twitter_fail);
				}
			}
		}.execute();
	}

	private String getMessage() {
		String message = messageBox.getText().toString();
		// A blank or whitespace-only message is replaced by the default share text, so both
		// services always get a non-empty message.
		return StringUtils.isBlank(message) ? getString(R.string.tankshare_default_message) : message;
	}

	private void showStatus(int stringId) {
		statusText.setText(stringId);
	}
}
