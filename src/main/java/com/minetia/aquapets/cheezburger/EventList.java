package com.minetia.aquapets.cheezburger;

/**
 * Contains defined event types for all event messages. 
 */
public class EventList {
  public static final int TAPJOY_EVENT = 100;
}
