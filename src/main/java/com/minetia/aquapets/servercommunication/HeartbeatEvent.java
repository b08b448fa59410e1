/*
 * A ServerEvent with fixed type 500, priority 1005 and ID "0000". Every heartbeat therefore
 * serializes to "500|0000", and ServerEvent.parse rebuilds one without reading further fields.
 * apply stores it in PlayerData's claimable registry, and dispatch passes it to the shared
 * listener.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;

public class HeartbeatEvent extends ServerEvent {

    public HeartbeatEvent(){
        this.eventType = 500;
        this.priority = 1005;
        this.eventId = "0000";
        setActive(true);
    }

    @Override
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
        return String.format("%d|%s", eventType, eventId);
    }

}
