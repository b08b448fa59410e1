// Stand-in for the Facebook Android SDK 3.x com.facebook.Request: a graph request that sends nothing
// over the network. executeAsync() answers on the main thread (executeAndWait() at once) as the graph would: without an open
// session, a reply with an "error" object; a POST creates an object and replies with its new "id";
// any other request replies with an empty "data" list.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private static final AtomicLong nextId = new AtomicLong(100000000000001L);

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	/**
	 * Answers at once on the calling thread (callers run it off the main thread).
	 */
	public Response executeAndWait() {
		return new Response(answer());
	}

	public void executeAsync() {
		final Response response = new Response(answer());
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(response);
			}
		});
	}

	private JSONObject answer() {
		JSONObject json = new JSONObject();
		try {
			if (session == null || !session.isOpened()) {
				JSONObject error = new JSONObject();
				error.put("type", "OAuthException");
				error.put("message", "An active session is required for " + graphPath);
				json.put("error", error);
			} else if (httpMethod == HttpMethod.POST) {
				String id = String.valueOf(nextId.getAndIncrement());
				json.put("id", id);
				if (graphPath.endsWith("/photos")) {
					json.put("post_id", id + "_" + nextId.getAndIncrement());
				}
			} else {
				json.put("data", new JSONArray());
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
