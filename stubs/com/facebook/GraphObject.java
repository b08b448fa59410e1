// Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphObject (kept in com.facebook, where
// the callers reach it through Response.getGraphObject()): a graph reply as a JSON object.
package com.facebook;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
