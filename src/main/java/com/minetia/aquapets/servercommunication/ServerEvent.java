/*
 * Base type for events exchanged with the server, each identified by eventType and eventId and
 * ordered by priority. parse turns a pipe-separated line into the matching subclass according to
 * its leading type number, and subclasses write that same form in toString. The event listener is
 * a static field shared by every event. One setEventListener call therefore routes dispatch for
 * all events, and it must happen before any dispatch.
 */
package com.minetia.aquapets.servercommunication;

import android.content.Context;

import com.minetia.aquapets.utilities.Logger;

public abstract class ServerEvent implements Comparable {
	public String eventId;
	public int eventType;
    /**
     * Read by compareTo. The subclasses shown set values from 1004 to 1007.
     */
    public int priority = 0;
	/**
	 * False until a subclass sets it, and each constructor shown sets it to true.
	 */
	private boolean active = false;
    // ===========================================
    // Fields
    // ===========================================
    protected static ServerEventListener eventListener;


    // ===========================================
    // Methods
    // ===========================================
    @Override
    public int compareTo(Object object) {
        return compareByPriority((ServerEvent) object);
    }

    /**
     * Although this is an instance method, it replaces the static listener for every event, and
     * the last call wins.
     */
    public void setEventListener(ServerEventListener requestor) {
        Logger.logWarning(requestor + " event manager set " + ServerEvent.eventListener);
        ServerEvent.eventListener = requestor;
    }

	public boolean getActive() {
		return active;
	}

	protected void setActive(boolean activeSet) {
        active = activeSet;
	}

    // ===========================================
    // Static Methods
    // ===========================================
    public static ServerEvent parse(String source) {
        ServerEvent newEvent;
        // The pipe is escaped because split takes a regular expression, in which a bare | matches
        // the empty string.
        String[] parts = source.split("\\|");

        // A non-numeric first part throws NumberFormatException out of parse, since nothing here
        // catches it.
        int type = Integer.parseInt(parts[0]);
        switch(type) {
            case 100: { //Tapjoy
                newEvent = new TapjoyEvent(false);
                ((TapjoyEvent)newEvent).fromStringArray(parts);
                break;
            }
            case 400:
            // Both 400 and 401 build a FriendRequestEvent, which keeps the type read from the
            // string.
            case 401: { //Friend request
                newEvent = new FriendRequestEvent();
                ((FriendRequestEvent)newEvent).fromStrings(parts);
                break;
            }
            case 500: { //Heartbeat
                // Heartbeats carry no payload, so the remaining parts are ignored.
                newEvent = new HeartbeatEvent();
                break;
            }
            case 600: { //Message
                newEvent = new MessageEvent();
                ((MessageEvent)newEvent).fromStrings(parts);
                break;
            }
            case 700: {
                newEvent = new NewsEvent();
                ((NewsEvent)newEvent).fromStrings(parts);
                break;
            }
            case 1000: { //in-game gift
                newEvent = new GiftEvent();
                ((GiftEvent)newEvent).fromStringArray(parts);
                break;
            }
            default: {
                // Unknown types return null, so callers must check the result.
                newEvent = null;
                Logger.logInfo("WARNING: Could not find event of type " + type);
            }
        }

        return newEvent;
    }


    // ===========================================
    // Abstract Methods
    // ===========================================
    public abstract String toString();
    public abstract void apply(Context c);
    public abstract void dispatch(Context c);


    /*
        Sorting event operation by priority
        Lower priority comes first on sorted list
     */
    public int compareByPriority(ServerEvent se){
        // For example, priorities 1004 and 1006 give -1, so the lower value sorts first. Equal
        // priorities give 0.
        if(this.priority < se.priority){
            return -1;
        }else if (this.priority > se.priority){
            return 1;
        }else{
            return 0;
        }

    }
}
