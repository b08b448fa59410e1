// Stand-in for the old Facebook Android SDK's com.facebook.android.Util: parseJson(String), the reply
// parser NetworkTask and URLConnections use. A bare "true" becomes {"value":true}; a bare "false", an
// empty or missing reply, or text that is no JSON object throws FacebookError. A JSON object is
// returned as it is (NetworkTask reads its "error" key itself).
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) {
		if (response == null) {
			throw new FacebookError("empty response");
		}
		String text = response.trim();
		if (text.equals("true")) {
			JSONObject value = new JSONObject();
			try {
				value.put("value", true);
			} catch (JSONException e) {
				throw new FacebookError(e.getMessage());
			}
			return value;
		}
		if (text.equals("false")) {
			throw new FacebookError("request failed");
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new FacebookError("unparsable response: " + e.getMessage());
		}
	}
}
