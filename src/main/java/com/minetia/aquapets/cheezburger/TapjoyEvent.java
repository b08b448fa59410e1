/*
 * An Event for a currency grant. It is built either from a JSON entry holding txn_id and currency,
 * or from the "type|uuid|txnID|amount" string that toString writes and Event.parseEvent splits.
 * preProcess records the event in the player's claimable registry between start and end
 * transaction-log calls, then saves the player. postProcess adds amount to PlayerData.pearls and
 * hands the event to the shared EventManager. Both do nothing when amount is zero or negative.
 */
package com.minetia.aquapets.cheezburger;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPDebug;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TapjoyEvent extends Event {
  public String txnID;
  public int amount;
  
  public TapjoyEvent() {
    this(true);
  }
  
  /**
   * Passing false leaves uuid null so fromStringArray can supply it, as Event.parseEvent does.
   */
  public TapjoyEvent(boolean genUUID) {
    this("", 0, genUUID);
  }
  
  public TapjoyEvent(String pID, int pAmount, boolean genUUID) {
    txnID = pID;
    amount = pAmount;
    eventType = EventList.TAPJOY_EVENT;
    if(genUUID) {
      uuid = UUID.randomUUID().toString();
    }
    setClaimable(true);
  }
  
  public void fromJSON(JSONObject json) {
    try {
      this.txnID = json.getString("txn_id");
      // currency is read as a string and then parsed, so a non-numeric value throws
      // NumberFormatException, which the JSONException catch does not handle.
      this.amount = Integer.parseInt(json.getString("currency"));
    }
    catch(JSONException je) {
      BPDebug.log("Error parsing json object, incorrect object supplied");
    }
  }
  
  public void fromStringArray(String[] from) {
    // Expects exactly four parts: "100|abc|t1|5" gives uuid "abc", txnID "t1" and amount 5. Any
    // other count leaves the fields unchanged.
    if(from.length != 4) {
      BPDebug.log("Malformed TapjoyEvent being parsed!");
    }
    else {
      this.eventType = EventList.TAPJOY_EVENT;
      this.uuid = from[1];
      this.txnID = from[2];
      this.amount = Integer.parseInt(from[3]);
    }
  }
  
  public String toString() {
    return eventType + "|" + uuid + "|" + txnID + "|" + amount;
  }
  
  public void preProcess(Context c) {
    if(amount > 0) {
      PlayerData p = ((BPApplication) c).getPlayer();
      ((BPApplication) c).startSaveTransactionLog(txnID);
      p.addClaimableToRegistry(this);
      ((BPApplication) c).endSaveTransactionLog();
      ((BPApplication) c).savePlayer(p);
    }
  }
  
  public void postProcess(Context c) {
    if(amount > 0) {
      ((BPApplication) c).getPlayer();
      PlayerData.pearls = PlayerData.pearls + amount;
      // em is static and is set through setEventManager; it must be set before postProcess runs.
      em.handleEvent(this);
    }
  }
}
