/*
 * Keeps analytics events in a static in-memory buffer and uploads them in batches. initialize
 * stores the application context and token, the track helpers append to the buffer, and push takes
 * the whole buffer and posts it on a new thread. All shared state is used under the class lock, so
 * events tracked during an upload go into a fresh buffer. Events can be recorded before
 * initialize, but push sends nothing until it has run.
 */
package com.minetia.aquapets.utilities;

import android.content.Context;

import com.minetia.aquapets.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics. Each event is recorded with the super properties set so far (the event's own
 * properties win), and push() sends the recorded events in one POST to the game server's /events
 * (server_base_url), off the calling thread.
 */
public class EventTracker {
	/**
	 * Null until initialize; while it is null, push returns early and leaves the buffer as it is.
	 */
	private static Context context;
	private static String token;
	private static final JSONObject superProperties = new JSONObject();
	/**
	 * Replaced, not cleared, by push once the batch has been serialized.
	 */
	private static JSONArray events = new JSONArray();

	public static synchronized void initialize(Context ctx, String apiToken) {
		context = ctx.getApplicationContext();
		token = apiToken;
	}

	public static synchronized void setSuperProperty(String name, Object value) {
		try {
			// A null value removes the name; a NaN or infinite number makes put throw, and that is
			// only logged.
			superProperties.put(name, value);
		} catch (JSONException e) {
			Logger.logWarningException(e);
		}
	}

	public static synchronized void trackEvent(String name, JSONObject properties) {
		try {
			// Copied through its JSON text so per-event keys never leak into the shared super
			// properties; with super {Level:5} and properties {Level:6, Item:x}, the event gets
			// Level 6 and Item x.
			JSONObject merged = new JSONObject(superProperties.toString());
			if (properties != null) {
				Iterator<String> keys = properties.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					merged.put(key, properties.get(key));
				}
			}
			JSONObject event = new JSONObject();
			event.put("event", name);
			// Whole seconds: 1234567 ms becomes 1234.
			event.put("time", System.currentTimeMillis() / 1000L);
			event.put("properties", merged);
			events.put(event);
		} catch (JSONException e) {
			Logger.logWarningException(e);
		}
	}

	/**
	 * Arguments alternate name and value, so their count must be even; a failed put stops the loop
	 * but keeps the pairs already added.
	 */
	private static void track(String name, String... namesAndValues) {
		JSONObject properties = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				properties.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			Logger.logWarningException(e);
		}
		trackEvent(name, properties);
	}

	public static void trackPurchase(String name, String item, String currency, int amount) {
		track(name, "Item", item, "Currency", currency, "Amount", String.valueOf(amount));
	}

	public static void trackCurrencyPurchase(String account, String sku, String bundle) {
		track("Currency Purchase", "Account", account, "SKU", sku, "Bundle", bundle);
	}

	public static void trackFriendRequest(String type) {
		track("Friend Request", "Type", type);
	}

	public static void trackGift(String type, String giftId) {
		track("Gift Sent", "Type", type, "Gift", giftId);
	}

	public static void trackMessage(String wall) {
		track("Tank Message", "Wall", wall);
	}

	public static void trackTankShare(String network) {
		track("Tank Share", "Network", network);
	}

	/** Sends the recorded events; the ones that fail to arrive are dropped. */
	public static void push() {
		final String url;
		final String body;
		synchronized (EventTracker.class) {
			if (context == null || events.length() == 0) {
				return;
			}
			url = context.getString(R.string.server_base_url) + "/events";
			JSONObject batch = new JSONObject();
			try {
				batch.put("token", token);
				batch.put("events", events);
			} catch (JSONException e) {
				Logger.logWarningException(e);
			}
			// Serialized inside the lock and before the swap, so the text holds exactly the events
			// taken from the buffer.
			body = batch.toString();
			events = new JSONArray();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/json");
						OutputStream out = connection.getOutputStream();
						try {
							out.write(body.getBytes("UTF-8"));
						} finally {
							out.close();
						}
						// The status code is only logged, so any reply, success or not, ends the
						// batch.
						Logger.logInfo("EventTracker push: " + connection.getResponseCode());
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					Logger.logWarning("EventTracker push failed: " + e);
				}
			}
		}).start();
	}
}
