/*
 * Represents a gift or refund sent by the server. NetworkTask.dispatchgifts builds one for each
 * entry of the gifts array with fromJson and registers it with NotificationService.
 * fromStringArray reads back the pipe-delimited form that toString writes. apply stores the event
 * in the player data as a claimable and saves; dispatch passes it to the listener.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftEvent extends ServerEvent {
	public boolean isRefund;
	public String entity;
	public int quantity;
	public String sender;
	
	public GiftEvent() {
		super();
		
		eventType = 1000;
		priority = 1000;
		setActive(true);
	}
	
	/**
	 * A missing key raises JSONException and stops parsing at that key. Fields read before it keep
	 * their new values, and later fields keep their old ones; the warning below is logged in both
	 * cases.
	 */
	public void fromJson(JSONObject jsonObject) {
		try {
			sender = jsonObject.getString("from");
			isRefund = jsonObject.getBoolean("is_refund");
			entity = jsonObject.getString("entity");
			quantity = jsonObject.getInt("quantity");
			eventId = jsonObject.getString("uuid");
			priority = 1000;
			eventType = 1000;
		} catch (JSONException e) {
			Logger.logInfo("Error parsing json object, incorrect object supplied", new Object[0]);
		}
		
		Logger.logWarning(String.format("Refund/Gift Event from JSON: %s", this));
	}

	/**
	 * Expects the toString layout, with index 0 holding the event code, which is not read. For
	 * example "1000|id|from|true|shell|3" gives a refund of 3 "shell". Fewer than six parts leaves
	 * every field unchanged.
	 */
	public void fromStringArray(String[] splitEventString) {
		if (splitEventString.length < 6)
			Logger.logInfo("Malformed Gift/Refund Event being parsed!", new Object[0]);
		else {
			eventType = 1000;
			eventId = splitEventString[1];
			sender = splitEventString[2];
			isRefund = Boolean.parseBoolean(splitEventString[3]);
			entity = splitEventString[4];
			quantity = Integer.parseInt(splitEventString[5]);
			priority = 1000;
		}
		
		Logger.logWarning(String.format("Refund/Gift Event from String[]: %s", this));
	}
	
	@Override
	public String toString() {
		return eventType + "|" + eventId + "|" + sender + "|" + new Boolean(isRefund).toString() + "|" + entity + "|" + quantity;
	}

	@Override
	public void apply(Context fromContext) {
		// fromContext must be the BPApplication, or the cast fails. The claimable is registered
		// between startTransaction and endTransaction, keyed by eventId, and the player data is
		// saved afterwards.
		PlayerData gameData = BPApplication.getPlayerData();
		BPApplication parentApp = ((BPApplication)fromContext);
		parentApp.startTransaction(eventId);
		gameData.addClaimableToRegistry(this);
		parentApp.endTransaction();
		parentApp.savePlayerData(gameData);
	}

	@Override
	public void dispatch(Context fromContext) {
		Logger.logWarning("em " + eventListener);
		eventListener.onEvent(this);
	}
}
