/*
 * Carries a message as a ServerEvent of type 600, with commenter, body, icon and timestamp. It is
 * rebuilt either from server JSON or from the pipe-separated text that toString writes. apply
 * stores it in the claimable registry and saves PlayerData, and dispatch sends it to the shared
 * listener.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEvent extends ServerEvent {
	Long timestamp;
	String commenter;
	String body;
	String icon;

	public MessageEvent() {
        this.eventType = 600;
        this.priority = 1006;
		setActive(true);
	}

	public void fromJson(JSONObject jsonEvent) {
		try {
			eventId = jsonEvent.getString("uuid");
			// The JSON timestamp is multiplied by 1000, so "12" becomes 12000. fromStrings does
			// not scale it again, because toString already writes the scaled value.
			timestamp = Long.parseLong(jsonEvent.getString("timestamp")) * 1000;
			commenter = jsonEvent.getString("commenter");
			body = jsonEvent.getString("body");
			icon = jsonEvent.getString("icon");
            this.priority = 1006;
            this.eventType = 600;

		} catch (JSONException e) {
			// Only JSONException is caught here. A non-numeric timestamp throws
			// NumberFormatException from Long.parseLong, which propagates out of fromJson.
			Logger.logInfo("Error parsing json object, incorrect object supplied");
		}

	}

	public void fromStrings(String[] data) {
		// At least six parts are needed and any extra parts are ignored. data[0] is not read
		// because the type is fixed.
		if (data.length < 6) {
			Logger.logInfo("Malformed message Event being parsed!");
		} else {
            this.eventType = 600;
			this.eventId = data[1];
			this.timestamp = Long.parseLong(data[2]);
			this.commenter = data[3];
			this.body = data[4];
			this.icon = data[5];
            this.priority = 1006;
		}
		// This log runs on both paths, so a malformed array is logged with whatever fields the
		// event already had.
		Logger.logWarning(String.format("Message Event from String[]: %s", this));
	}

	@Override
	public String toString() {
		return eventType + "|" + eventId + "|" + timestamp + "|" + commenter + "|" + body + "|" + icon;
	}

    public void apply(Context c) {
        PlayerData pd = BPApplication.getPlayerData();
        ((BPApplication)c).startTransaction(eventId);
        pd.addClaimableToRegistry(this);
        ((BPApplication)c).endTransaction();
        ((BPApplication)c).savePlayerData(pd);
    }

    public void dispatch(Context c) {
        Logger.logWarning("em " + eventListener);
        eventListener.onEvent(this);
    }
}
