/*
 * Routes service messages by their what code. MSG_EVENTS_CHECK posts a message when
 * NotificationService's event registry holds entries. MSG_TAPJOY_CHECK starts the background
 * server check in URLConnections.canIHas for the given uuid. Any other code is ignored.
 */
package com.minetia.aquapets.cheezburger;

import android.content.Context;
import android.os.Message;

import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;

/**
 * Dispatches messages received by the NotificationService to the
 * matching checks. 
 */
public class MessageInterpreter {
  public static final int MSG_EVENTS_CHECK = 104;
  public static final int MSG_TAPJOY_CHECK = 105;
  
  /**
   * uuid is used only in the MSG_TAPJOY_CHECK case.
   */
  public static void handleMessage(Message msg, Context c, String uuid) {
    switch(msg.what) {
    case MSG_EVENTS_CHECK: 
      checkForEvents(c);
      break;
    case MSG_TAPJOY_CHECK:
      checkForTapjoy(c, uuid);
      break;
    }
  }
  
  public static void checkForEvents(Context c) {
    //if registry size > 0, we have some events to put in the game!
    if(!NotificationService.eventRegistryEmpty()) {
      ((BPApplication) c.getApplicationContext()).getPlayer();
      // Uses id 2 and tag "AP tapjoy check", the same values URLConnections passes for its own
      // currency messages.
      NotificationService.sendMessageToMain(c, 
          2, 
          "You have received pearls from Tapjoy!", 
          "Start up Aqua Pets to claim them!", 
          "AP tapjoy check", 
          PlayerData.notifyCurrencyReceived);
    }
  }
  
  public static void checkForTapjoy(Context c, String uuid) {
    URLConnections.canIHas(c, uuid);
  }
}
