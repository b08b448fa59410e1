/*
 * Carries one Tapjoy pearl payment. NetworkTask.dispatchevents creates it with the no-argument
 * constructor, which gives it a random UUID as eventId, and then fills in the transaction id and
 * amount from JSON. apply stores it as a claimable keyed by transactionId, and dispatch credits
 * the pearls to the player and notifies the listener.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyEvent extends ServerEvent {
	public String transactionId;
	public int amount; //Holds the amount of pearls paid in a given transaction
	
	public TapjoyEvent() {
		this(true);
	}
	
	public TapjoyEvent(boolean generateId) {
		this("", 0, generateId);
	}
	
	/**
	 * Every constructor ends here. When generateId is false, eventId is not set here, which suits
	 * fromStringArray because it assigns eventId itself.
	 */
	public TapjoyEvent(String txnId, int pearlAmount, boolean generateId) {
		this.transactionId = txnId;
		this.amount = pearlAmount;
		
		eventType = 100;
		priority = 1001;
		
		if (generateId)
			this.eventId = UUID.randomUUID().toString();
		
		setActive(true);
	}
	
	/**
	 * The currency value arrives as a string and is parsed as an int. eventId is not read from the
	 * JSON, so the UUID from the constructor stays.
	 */
	public void fromJson(JSONObject jsonObject) {
		try {
			transactionId = jsonObject.getString("txn_id");
			amount = Integer.parseInt(jsonObject.getString("currency"));
			priority = 1001;
		} catch (JSONException e) {
			Logger.logInfo("Error parsing json object, incorrect object supplied", new Object[0]);
		}
	}

	
	/**
	 * Needs exactly four parts; any other count leaves every field unchanged.
	 */
	public void fromStringArray(String[] splitEventString) {
		//[0]EVENT CODE | [1] EVENTID | [2] TRANSACTIONID | [3] PEARLS
		
		if (splitEventString.length != 4)
			Logger.logInfo("Malformed TapjoyEvent being parsed!", new Object[0]);
		else {
			eventType = 100;
			eventId = splitEventString[1];
			
			transactionId = splitEventString[2];
			amount = Integer.parseInt(splitEventString[3]);
			
			priority = 1001;
		}
	}
	
	@Override
	public String toString() {
		return eventType + "|" + eventId + "|" + transactionId + "|" + amount;
	}

	@Override
	public void apply(Context fromContext) {
		// An amount of zero or less skips both the transaction and the save. dispatch uses the
		// same check, so such an event never credits pearls.
		if (amount > 0) {
			PlayerData gameData = BPApplication.getPlayerData();
			BPApplication parentContext = ((BPApplication)fromContext);
			parentContext.startTransaction(transactionId);
			gameData.addClaimableToRegistry(this);
			parentContext.endTransaction();
			parentContext.savePlayerData(gameData);
		}
	}

	@Override
	public void dispatch(Context fromContext) {
		if (amount > 0) {
			(BPApplication.getPlayerData()).pearls += amount;
			eventListener.onEvent(this);
		}
	}
}
