/*
 * Represents an incoming friend request as a ServerEvent that can be rebuilt from server JSON or
 * from its own pipe-separated string form. toString writes six fields in the order fromStrings
 * reads them, so ServerEvent.parse can restore a saved request. apply records the event in
 * PlayerData's claimable registry and saves it. dispatch hands the event to the listener shared by
 * all events.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.Friend;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import org.json.JSONObject;

public class FriendRequestEvent extends ServerEvent {
	public Friend friend;
	public boolean accepted = false;
	
	public FriendRequestEvent(){
        // Type 400 and priority 1004 are defaults. fromStrings replaces the type with the stored
        // value, which ServerEvent.parse also allows to be 401.
        this.eventType = 400;
        this.priority = 1004;
		setActive(true);
	}

	public void fromJson(JSONObject jsonEvent) {
		// On any failure, the fields set before it keep their values, so eventId or friend may be
		// partly filled. The error is logged rather than thrown.
		try {
			this.eventId = jsonEvent.getString("uuid");
			this.friend = new Friend();
			this.friend.setUsername(jsonEvent.getString("username"));
			this.friend.setLevel(jsonEvent.getString("level"));
			this.friend.setIcon(jsonEvent.getString("icon"));
			this.accepted = false;
		}catch(Exception e){
			Logger.logInfo(String.format("Error parsing FriendRequest from JSON: %s", jsonEvent));
			Logger.logDebugException(e);
		}
	}

	public void fromStrings(String[] data) {
		// Exactly six parts are required. On the warning path every field stays as the constructor
		// set it.
		if(data.length != 6) {
			Logger.logWarning("Failed attempt to parse FriendRequestEvent with malformed String Array!");
		} else {
			Logger.logWarning("======= PARSING FRIEND REQUEST FROM STRING ARRAY =======");
			for(int i = 0; i < data.length; i++) {
				Logger.logWarning(String.format("Friend Request Data (%d): '%s'", i, data[i]));
			}
			Logger.logWarning("========================================================");

            this.priority = 1004;
			this.eventType = Integer.parseInt(data[0]);
			this.eventId = data[1];
            this.friend = new Friend();
			this.friend.setUsername(data[2]);
			this.friend.setLevel(data[3]);
			this.friend.setIcon(data[4]);
			// Boolean.valueOf gives true only for "true" in any letter case, so any other text
			// reads as false.
			this.accepted = Boolean.valueOf(data[5]);
		}
	}

    /**
     * c must be the BPApplication instance, or the casts throw. The registry add runs inside a
     * transaction keyed by eventId, and saving happens only after the transaction ends.
     */
    public void apply(Context c) {
        PlayerData pd = BPApplication.getPlayerData();
        ((BPApplication)c).startTransaction(eventId);
        pd.addClaimableToRegistry(this);
        ((BPApplication)c).endTransaction();
        ((BPApplication)c).savePlayerData(pd);
    }

    public void dispatch(Context c) {
        eventListener.onEvent(this);
    }
	
	@Override
	public String toString() {
		return String.format("%s|%s|%s|%s|%s|%s", eventType, eventId, friend.getUsername(), friend.getLevel(), friend.getIcon(), String.valueOf(accepted));
	}
	
	@Override
	public boolean equals(Object other) {
		boolean same = false;
		if(other instanceof FriendRequestEvent) {
			Friend friend = ((FriendRequestEvent)other).friend;
			// eventId is not compared, so two requests of the same type for an equal Friend count
			// as equal even when their IDs differ.
			same = this.eventType == ((FriendRequestEvent)other).eventType && this.friend.equals(friend);
		}
		return same;
	}
}
