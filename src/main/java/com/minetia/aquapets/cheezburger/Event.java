package com.minetia.aquapets.cheezburger;

import android.content.Context;

import org.json.JSONObject;

/**
 * Blueprint class for Event system. Contains helper functions 
 * to store and retrieve Events as strings as well as methods
 * to handle the Event before and after it is processed. 
 */
public abstract class Event {
  protected static EventManager em;
  private boolean claimable;
  
  /**
   * Event's registered type
   */
  public int eventType;
  
  /**
   * String identifier for this event
   */
  public String uuid;
  
  /**
   * Sets the EventManager that receives handled events. 
   * @param e - EventManager to update
   */
  public void setEventManager(EventManager e) {
    em = e;    
  }
  
  /**
   * Returns whether or not this event can be claimed or held.
   * @return - whether or not the event can be claimable
   */
  public boolean claimable() {
    return claimable;
  }
  
  /**
   * Set whether or not this event can be claimed.
   * @param tf - True for claimable = yes, nope otherwise
   */
  protected void setClaimable(boolean tf) {
    claimable = tf;
  }
  
  /**
   * Evaluates eventString and returns correct Event object
   * @param eventString - String to read from
   * @return - correct Event instance, or null for an unknown type
   */
  public static Event parseEvent(String eventString) {
    String[] eventData = eventString.split("\\|");
    int eventDataType = Integer.parseInt(eventData[0]);
    Event e;
    
    switch(eventDataType) {
    case EventList.TAPJOY_EVENT:
      e = new TapjoyEvent(false);
      e.fromStringArray(eventData);
      break;
    default:
      e = null;
    }
    
    return e;
  }
  
  /**
   * Use JSONObject data to initialize the event as per
   * the specifications of the event type.
   * @param json - JSON object to parse
   */
  public abstract void fromJSON(JSONObject json);
  
  /**
   * Use String data to construct Event 
   * @param fromString
   */
  public abstract void fromStringArray(String[] fromString);
  
  /**
   * Handle this event before it is processed. 
   * @param c - Context
   */
  public abstract void preProcess(Context c);
  
  /**
   * Handle this event after it is processed.
   * @param c - Context
   */
  public abstract void postProcess(Context c);
}
