package com.drarelin.ngage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the nGage service: creates or logs in the player, reports actions, fetches the
 * achievement records and the pending rewards. The service address is the app's string setting
 * "ngage_api_url"; an action goes to that address plus the action name, with the parameters as
 * the query, and every reply is a JSON object with a "result" object.
 */
final class ApiClient {
	/**
	 * One group of achievement records, as the view lists them under a title.
	 */
	static final class RecordGroup {
		String name;
		ServerRecord[] entries;
	}
	
	static final String URL_SETTING = "ngage_api_url";
	static final int CONNECT_TIMEOUT_MS = 10000;
	static final int READ_TIMEOUT_MS = 20000;
	
	final nGage sdk;
	String packageName;
	volatile RecordGroup[] records;
	volatile String error;
	volatile long lastTime;
	
	ApiClient(nGage sdk) {
		this.sdk = sdk;
	}
	
	/**
	 * Reports a completed action in the background. With a value, the service keeps the highest
	 * value reported; without, it counts the action. The next showAchievements reloads the records.
	 */
	void reportAction(final String action, final long value, final boolean hasValue) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendEvent(action, value, hasValue);
				sdk.refreshRequested = true;
			}
		}).start();
	}
	
	/**
	 * Sends one action to the service. Failures are kept in error.
	 */
	void sendEvent(String action, long value, boolean hasValue) {
		String params = buildBaseParams() + "&action=" + encode(action);
		if(hasValue) {
			params += "&value=" + value;
		}
		
		try {
			JSONObject result = new JSONObject(request("event", params)).getJSONObject("result");
			if(result.has("error")) {
				error = result.getString("error");
			}
			else {
				lastTime = result.optLong("time", System.currentTimeMillis());
			}
		}
		catch(Exception e) {
			error = e.toString();
		}
	}
	
	/**
	 * Asks the service for the rewards earned since the last call; the service hands each reward
	 * out once.
	 * 
	 * @return the amount, 0 when there is none or the service cannot be reached
	 */
	int fetchReward() {
		try {
			JSONObject result = new JSONObject(request("rewards", buildBaseParams())).getJSONObject("result");
			if(result.optInt("success") == 1) {
				return result.getInt("amount");
			}
			error = result.optString("error", null);
		}
		catch(Exception e) {
			error = e.toString();
		}
		return 0;
	}
	
	/**
	 * Loads the player's records from the service.
	 */
	void refreshData() {
		try {
			JSONObject response = new JSONObject(request("records", buildBaseParams()));
			applyResult(response.getJSONObject("result"));
		}
		catch(Exception e) {
			error = e.toString();
		}
	}
	
	/**
	 * The parameters every call carries: the game, the device id, the app and the SDK version.
	 */
	String buildBaseParams() {
		return "game_id=" + encode(sdk.gameId)
				+ "&udid=" + encode(sdk.udid)
				+ "&custom_id=" + encode(sdk.customId)
				+ "&package=" + encode(packageName)
				+ "&sdk=" + encode(sdk.sdkVersion);
	}
	
	/**
	 * Calls one service action and returns the reply text.
	 * 
	 * @throws IOException when the service cannot be reached or answers with an HTTP error
	 */
	String request(String action, String params) throws IOException {
		String base = sdk.activity.getString(sdk.activity.getResources().getIdentifier(URL_SETTING, "string", sdk.activity.getPackageName()));
		URL url = new URL(base + action + "?" + params);
		nGage.log("request " + url);
		
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			int status = connection.getResponseCode();
			if(status != HttpURLConnection.HTTP_OK) {
				throw new IOException("nGage " + action + " answered HTTP " + status);
			}
			
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch(IOException e) {
			error = e.toString();
			throw e;
		}
		finally {
			connection.disconnect();
		}
	}
	
	/**
	 * Takes the records and the service time from a result; a result with an "error" text keeps
	 * the records and sets error instead.
	 */
	void applyResult(JSONObject result) throws JSONException {
		if(result.has("error")) {
			error = result.getString("error");
			return;
		}
		
		JSONArray groups = result.getJSONArray("records");
		RecordGroup[] parsed = new RecordGroup[groups.length()];
		for(int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			JSONArray entries = group.getJSONArray("entries");
			
			parsed[i] = new RecordGroup();
			parsed[i].name = group.getString("name");
			parsed[i].entries = new ServerRecord[entries.length()];
			for(int j = 0; j < entries.length(); j++) {
				parsed[i].entries[j] = parseRecord(entries.getJSONObject(j));
			}
		}
		
		records = parsed;
		lastTime = result.optLong("time", System.currentTimeMillis());
		error = null;
	}
	
	private static ServerRecord parseRecord(JSONObject json) throws JSONException {
		ServerRecord record = new ServerRecord();
		record.name		= json.getString("name");
		record.code		= json.getString("code");
		record.message	= json.optString("message", "");
		record.slot		= json.optInt("slot");
		record.score	= json.optInt("score");
		record.limit	= json.optInt("limit", 1);
		record.count	= json.optInt("count");
		record.timeout	= json.optInt("timeout");
		record.level	= json.optInt("level");
		record.kind		= json.optInt("kind");
		return record;
	}
	
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
