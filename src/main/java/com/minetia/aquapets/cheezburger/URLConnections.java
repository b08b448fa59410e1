/*
 * Runs HTTPS requests on new threads so callers on the main thread do not block. register sends
 * one request to a given URL and ignores the body. canIHas asks the server whether currency is
 * waiting for uuid. If it is and NotificationService reports a client, it fetches the entries
 * through TapjoyReturn, registers one TapjoyEvent per entry and sends a message; with no client it
 * sends a notification asking the player to claim in the game. A negative answer cancels that
 * notification. Errors are logged and end the thread.
 */
package com.minetia.aquapets.cheezburger;

import android.content.Context;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPDebug;
import com.minetia.aquapets.utilities.NotificationService;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Threads sent off to communicate with outside communication
 * services 
 */
public class URLConnections {
  /**
   * Returns at once; any failure is only logged from the background thread.
   */
  public static void register(String registrationURL) { 
    class RegistrationRunnable implements Runnable {
      private String regURL;
      
      public RegistrationRunnable(String registrationURL) {
        regURL = registrationURL;
      }
      
      public void run() {
        // 15 s to connect and 30 s to read, the same limits the other requests here use.
        final int CONN_TIMEOUT = 15000;
        final int READ_TIMEOUT = 30000;
        
        try {
          URL httpURL = new URL(regURL);
          // The cast needs an https URL; any other scheme causes a ClassCastException, which the
          // catch below logs.
          HttpsURLConnection conn = (HttpsURLConnection) 
              httpURL.openConnection();
          
          conn.setConnectTimeout(CONN_TIMEOUT);
          conn.setReadTimeout(READ_TIMEOUT);
          
          // getResponseMessage already sends the request and reads the status line, so the connect
          // call that follows has no further effect.
          conn.getResponseMessage();
          
          conn.connect();
        }
        catch(Exception e) {
          BPDebug.log("Error with registering device on server: " + 
              e.toString());
        }
      }
    }
    
    Thread register = new Thread(
        new RegistrationRunnable(registrationURL));
    register.start();
  }
  
  public static void canIHas(Context c, String uuid) {
    class CanHas implements Runnable {
      private Context c;
      private String uuid;
      
      public CanHas(Context context, String puuid) {
        c = context;
        uuid = puuid;
      }
      
      public void run() {
        try {
          final String callbackURL = 
              "https://gamesapi.example/client/tapjoy/check?identity=" + uuid;
          URL httpURL = new URL(callbackURL);
          HttpsURLConnection conn = (HttpsURLConnection) 
              httpURL.openConnection();

          conn.setConnectTimeout(15000);
          conn.setReadTimeout(30000);
          
          conn.getResponseMessage();
          
          conn.connect();
          
          // The body becomes one string with its line breaks dropped; a missing or non-boolean
          // "success" throws JSONException, which the generic handler logs.
          String response = read(conn.getInputStream());
          JSONObject json = Util.parseJson(response);
          final boolean canhas = json.getBoolean("success");
          if(canhas) {
            //if a client is connected, register the events directly,
            //otherwise post a notification.
            if(NotificationService.clientNotNull()) {
              final String amnurl = 
                  "https://gamesapi.example/client/tapjoy/retrieve?identity=" + uuid;
              
              // null means the second request failed or answered success false; then nothing is
              // registered and no message is sent.
              JSONArray jArray = TapjoyReturn(amnurl);
              if(jArray != null) {
                //parse json array
                try {
                  for(int i = 0; i < jArray.length(); i++) {
                    JSONObject tOb = jArray.getJSONObject(i);
                    // The no-argument constructor generates a random uuid, which becomes the
                    // registry key, so each entry gets a new key regardless of its txn_id.
                    TapjoyEvent tEvent = new TapjoyEvent();
                    tEvent.fromJSON(tOb);
                    NotificationService.registerEvent(tEvent.uuid, 
                        tEvent);
                  }
                  
                  ((BPApplication) c.getApplicationContext()).getPlayer();
                  // Sent with an empty title and text, unlike the notification in the no-client
                  // branch.
                  NotificationService.sendMessageToMain(c,
                      2, 
                      "", "", "AP tapjoy check", 
                      PlayerData.notifyCurrencyReceived);
                  
                } catch (JSONException e) {
                  // A bad entry stops the loop; entries registered before it stay registered, and
                  // no message is sent.
                  BPDebug.log("Reading JSONArray broke down: " + 
                      e.toString());
                }
              }
            }
            else {
              ((BPApplication) c.getApplicationContext()).getPlayer();
              NotificationService.sendMessageToMain(c,
                  2, 
                  "You have received pearls!", 
                  "Claim them in the game!", 
                  "AP tapjoy check", 
                  PlayerData.notifyCurrencyReceived);
            }
          }
          else {
            // Cancels under the same tag the currency messages use, so a false answer clears an
            // earlier notice.
            NotificationService.cancelMessage(
                "AP tapjoy check", 
                R.string.service_notification);
          }
        }
        catch(FacebookError fe) {
          // Listed before Exception so that failures Util.parseJson reports as FacebookError get
          // their own log message.
          BPDebug.log("Error with parsing return json: " + 
              fe.toString());
        }
        catch(Exception e) {
          BPDebug.log("Error with getting tapjoy amount: " + 
              e.toString());
        }
      }
    }
    
    Thread canHas = new Thread(new CanHas(c, uuid));
    canHas.start();
  }
  
  private static JSONArray TapjoyReturn(String callbackURL) {
    try {
      URL httpURL = new URL(callbackURL);
      
      HttpsURLConnection conn = (HttpsURLConnection) httpURL.
          openConnection();

      conn.setConnectTimeout(15000);
      conn.setReadTimeout(30000);
      
      conn.getResponseMessage();
      
      conn.connect();
      
      String response = read(conn.getInputStream());
      JSONObject json = Util.parseJson(response);
      final boolean canhas = json.getBoolean("success");
      if(canhas) {
        // Follows data.events.tapjoy.pearls:
        // {"success":true,"data":{"events":{"tapjoy":{"pearls":[{"txn_id":"t1","currency":"5"}]}}}}
        // yields a one-element array. A missing key throws JSONException, which is logged, and
        // null is returned.
        return json.getJSONObject("data").getJSONObject("events").
            getJSONObject("tapjoy").getJSONArray("pearls");
      } else {
        return null;
      }
    }
    catch(FacebookError fe) {
      BPDebug.log("Error with parsing return json: " + fe.toString());
    }
    catch(Exception e) {
      BPDebug.log("Error with getting tapjoy amount: " + e.toString());
    }
    return null;
  }
  
  private static String read(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    try {
      BufferedReader r = new BufferedReader(new InputStreamReader(
          in), 1000);
      for (String line = r.readLine(); line != null; line =
              r.readLine()) {
          sb.append(line);
      }
    } finally {
      // Closes the stream even when reading fails; the IOException still propagates to the caller.
      in.close();
    }
    return sb.toString();
  }
}
