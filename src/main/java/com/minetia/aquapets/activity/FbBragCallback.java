/*
 * Handles the graph response to a brag request from the main menu. A response with no error and
 * with an id has that id saved as the player's bragAlbumID, and then uploadBragToFacebook is
 * called. Any other response posts restoreMenuRunnable to the activity's handler, while a JSON
 * failure posts refreshTimeRunnable instead.
 */
package com.minetia.aquapets.activity;

import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FbBragCallback implements Request.Callback {

	final GameMainMenuActivity activity;

	public FbBragCallback(GameMainMenuActivity act) {
		activity = act;
	}

	@Override
	public void onCompleted(Response response) {
		Logger.logInfo("Facebook Upload complete"+response);
		// Only JSONException is caught. A response whose getGraphObject returns null restores
		// the menu.
		try {
			if(response.getGraphObject() == null) {
				Logger.logInfo("****************");
				Logger.logInfo(" FB ERROR ");
				Logger.logInfo("****************");
				activity.handler.post(activity.restoreMenuRunnable);
				return;
			}
			JSONObject rootJSON = response.getGraphObject().getInnerJSONObject();
			// Success needs both conditions: the error key must be absent or hold JSON null, and
			// an id key must be present.
			if(rootJSON.isNull("error") && rootJSON.has("id")) {
				Logger.logInfo("****************");
				Logger.logInfo(" FB SUCCESS! ");
				Logger.logInfo("****************");
				Logger.logInfo("Saving album id: "+rootJSON.getString("id"));
				// Player data is saved before the upload call, so the album id is already
				// persisted by the time uploadBragToFacebook runs.
				activity.playerData.bragAlbumID = rootJSON.getString("id");
				((BPApplication)activity.getApplication()).savePlayerData(activity.playerData);
				activity.uploadBragToFacebook();
			} else {
				Logger.logInfo("****************");
				Logger.logInfo(" FB ERROR ");
				Logger.logInfo("****************");
				activity.handler.post(activity.restoreMenuRunnable);
			}
		} catch (JSONException e) {
			Logger.logInfo("JSON Error in response");
			Logger.logInfo("Error: "+e.getMessage());
			activity.handler.post(activity.refreshTimeRunnable);
		}
	}

}
