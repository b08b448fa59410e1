/*
 * Holds a news item as a ServerEvent of type 700, with title, content and action, keyed by the
 * pub_ident value. It round-trips through toString and fromStrings as five pipe-separated fields.
 * As with the other events, apply stores it in PlayerData's claimable registry and dispatch
 * forwards it to the shared listener.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEvent extends ServerEvent {
    public String title;
    public String content;
    public String action;

    public NewsEvent() {
        this.eventType = 700;
        this.priority = 1007;
        setActive(true);
    }

    public void fromJson(JSONObject jsonEvent) {
        try {
            title = jsonEvent.getString("title");
            content = jsonEvent.getString("content");
            // eventId comes from pub_ident rather than a uuid field, so apply's transaction is
            // keyed by that value.
            eventId = jsonEvent.getString("pub_ident");
            action = jsonEvent.getString("action");
            this.priority = 1007;
            this.eventType = 700;
        } catch (JSONException e) {
            Logger.logInfo("Error parsing json object, incorrect object supplied");
        }

        Logger.logWarning("NEWS EVENT SET: " + title + " " + content + " " + eventId + " " + action);
    }

    public void fromStrings(String[] data) {
        // Exactly five parts are required. String.split drops trailing empty strings, so an empty
        // action leaves four parts and the array is rejected.
        if (data.length != 5) {
            Logger.logInfo("Malformed News Event being parsed!");
        } else {
            this.eventType = 700;
            this.eventId = data[1];
            this.title = data[2];
            this.content = data[3];
            this.action = data[4];
            this.priority = 1007;
        }
    }

    @Override
    public String toString() {
        return eventType + "|" + eventId + "|" + title + "|" + content + "|" + action;
    }

    @Override
    public void apply(Context c) {
        PlayerData pd = BPApplication.getPlayerData();
        ((BPApplication) c).startTransaction(eventId);
        pd.addClaimableToRegistry(this);
        ((BPApplication) c).endTransaction();
        ((BPApplication) c).savePlayerData(pd);
    }

    @Override
    public void dispatch(Context c) {
        Logger.logWarning("em " + eventListener);
        eventListener.onEvent(this);
    }
}
