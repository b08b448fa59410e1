// Stand-in for the Facebook Android SDK 3.x com.facebook.Response: the reply a Request.Callback gets,
// holding its graph object.
package com.facebook;

import org.json.JSONObject;

public class Response {

	private final GraphObject graphObject;

	Response(final JSONObject json) {
		this.graphObject = new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + graphObject.getInnerJSONObject() + "}";
	}
}
