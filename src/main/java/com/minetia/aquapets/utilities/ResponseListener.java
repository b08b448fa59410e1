package com.minetia.aquapets.utilities;

import org.json.JSONObject;

/**
 * Receives a success code, response text and JSON object, with or without a caller string.
 */
public interface ResponseListener {
	void onResponse (int success, String response, JSONObject json);
	void onResponse (int success, String response, JSONObject json, String caller);
}
