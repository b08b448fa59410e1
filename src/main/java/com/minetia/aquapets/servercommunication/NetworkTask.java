package com.minetia.aquapets.servercommunication;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import com.minetia.aquapets.game.CommentStore;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.ResponseListener;
import com.minetia.aquapets.utilities.StringUtils;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs a network operation on a separate thread, calling back
 * to the requesting object upon completion
 */
class NetworkTask extends AsyncTask<Object, Integer, Object> {
	//Variable to store whether the operation was accepted server-side
	boolean success = false;
	boolean cancelled = false;
	/**
	 * Stays 0 unless the response carries a code; local parse and connection failures use 50001.
	 */
	int statusCode = 0;
	String message = "";
	String originalMessage = "";
	String url;
	RequestMethod method;
	/**
	 * Weak so a discarded screen can be collected; the result is then dropped without any
	 * callback.
	 */
	WeakReference<ResponseListener> callbackRef;
	List<NameValuePair> params;
	AsyncTask<Object, Integer, Object> chainedTask = null;
	WeakReference<BPApplication> appRef;
	
	JSONObject responseJson; // Used when a method wants access to the raw output of the operation
	
	/**
	 * Sets the callback, target endpoint, and parameters of this NetworkTask.
	 * 
	 * @param requestParams The key-values of the params to include in the post request
	 * @param callback The object call back with the result of the request
	 * @param servletName THe endpoint to send the request to
	 * @param chained The next AsyncTask to be executed if the request succeessfully completes
	 */
	public void setup(BPApplication app, RequestMethod requestMethod, ResponseListener callback, String servletName,
			List<NameValuePair> requestParams, AsyncTask<Object, Integer, Object> chained) {
		callbackRef = new WeakReference<ResponseListener>(callback);
		url = servletName;
		chainedTask = chained;
		params = requestParams;
		appRef = new WeakReference<BPApplication>(app);
		method = requestMethod;
	}

	/**
	 * Sets the callback, target endpoint, and parameters of this NetworkTask.
	 * 
	 * @param requestParams The key-values of the params to include in the post request
	 * @param callback The object call back with the result of the request
	 * @param servletName THe endpoint to send the request to
	 */
	public void setup(BPApplication app, RequestMethod requestMethod, ResponseListener callback, String servletName,
			List<NameValuePair> requestParams) {
		// Leaves chainedTask unchanged, so it stays null unless set elsewhere.
		callbackRef = new WeakReference<ResponseListener>(callback);
		url = servletName;
		params = requestParams;
		appRef = new WeakReference<BPApplication>(app);
		method = requestMethod;
	}
		
	/**
	 *  Used to add parameters midway through an asynctask.
	 * 
	 * @param newParam The new parameter to add to this request
	 */
	public void addParameter(NameValuePair newParam) {
		// params must be a non-null, growable list. dispatchtoken uses this to add the token to a
		// chained task before that task runs.
		params.add(newParam);
	}
	
	public void setMessage(String newMsg) {
		message = newMsg;
		// originalMessage keeps this text even after a failed response overwrites message;
		// the failure onResponse receives both.
		originalMessage = new String(newMsg);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String versionName = "";
		try {
			PackageManager manager =  appRef.get().getPackageManager();
			PackageInfo info = manager.getPackageInfo(
				appRef.get().getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			versionName = "well... crap";
		}
		
		final AndroidHttpClient client = 
					AndroidHttpClient.newInstance("Aqua Pets Client " + Build.VERSION.CODENAME + " " + Build.VERSION.SDK + " " + Build.MODEL + "APK:" + versionName);
		
		try {
			String response = null;
			
    		switch (method) {
    			/**
    			 * POST is used for posting variables to the API backend. 
    			 */
    			case POST:
    				HttpPost post = new HttpPost(url);
    				Logger.logWarning(String.format("URLConnections - Running AsyncTask [POST] on url: %s", url));
    				for (NameValuePair param : this.params) {
    					Logger.logWarning(String.format("\t%s: %s", param.getName(), param.getValue()));
    				}
    				// POST sends the params form-encoded. POST and JSON_POST need a non-null
    				// params list; a null list lands in the generic catch below.
    				post.setEntity(new UrlEncodedFormEntity(this.params)); 
    				
    				HttpResponse response_get = client.execute(post); 
    				response = StringUtils.readStream(response_get.getEntity().getContent());
    				break;
    				
	    		case JSON_POST:
	    			HttpPost p = new HttpPost(url);
    				Logger.logWarning(String.format("URLConnections - Running AsyncTask [POST] on url: %s", url));
    				JSONObject jsonObject = new JSONObject();
    				for (NameValuePair param : this.params) {
    					Logger.logWarning(String.format("\t%s: %s", param.getName(), param.getValue()));
    					// The params become one flat object of string values. A repeated name
    					// keeps only its last value.
    					jsonObject.put(param.getName(), param.getValue());
    				}
    				p.setEntity(new StringEntity(jsonObject.toString()));
    				p.setHeader("Content-Type", "application/json");
    				HttpResponse responseGet = client.execute(p); 
    				response = StringUtils.readStream(responseGet.getEntity().getContent());
    				
	    			break;
	    		/**
	    		 * Defaulting is to use a GET method
	    		 */
    			default:
    				HttpGet httpget;
    				if(this.params == null) {
    					httpget = new HttpGet(url);
    				} else {
    					String paramString = URLEncodedUtils.format(this.params, "utf-8");
    					// The query string is appended to the url field itself, so later log lines
    					// show the full URL.
    					url += "?" + paramString;
    					
    					httpget = new HttpGet(url);
    				}
    				
    				Logger.logWarning(String.format("URLConnections - Running AsyncTask [GET] on url: %s", url));
    				
    				HttpResponse response_get1 = client.execute(httpget); 
    				response = StringUtils.readStream(response_get1.getEntity().getContent());
    		}
    		
			Logger.logWarning("RESPONSE = " + response);
			JSONObject result = Util.parseJson(response); 
			
			// "success" is read after "status", so it wins when both are present. If neither is
			// present, success stays false.
			if (result.has(JSON_SUCCESS_TAG))
				success = result.getBoolean(JSON_SUCCESS_TAG);
			
			if (result.has(JSON_OLD_SUCCESS_TAG))
				success = result.getBoolean(JSON_OLD_SUCCESS_TAG);
			
			
			// The server message replaces message only on failure. A success returns whatever
			// setMessage stored.
			if (!success && result.has(JSON_MESSAGE_TAG)) {
				message = result.getString(JSON_MESSAGE_TAG);
			}
			
			if (result.has(JSON_CODE_TAG))
				statusCode = result.getInt(JSON_CODE_TAG);
				
			
			// The dispatchers run here, on the background thread. When both body and data are
			// present, both are dispatched and responseJson ends as data.
			if (result.has(JSON_BODY_TAG)) {
				responseJson = result.getJSONObject(JSON_BODY_TAG);
				handleBody(responseJson);
			}
			
			if (result.has(JSON_DATA_TAG)) {
				responseJson = result.getJSONObject(JSON_DATA_TAG);
				handleBody(responseJson);
			}
			
			// JSON_POST ignores the status tags and any success=false set by a dispatcher: only an
			// "error" key fails it. Its callback gets the whole response, not the body.
			if (method == RequestMethod.JSON_POST) {
				success = !result.has("error");
				responseJson = result;
			}
		} catch (FacebookError e) {
			//Couldn't convert result to jsonobject
			Logger.logWarning("Error parsing string into JSON object " + e);
			
			// Parse and connection failures share 50001; only the message tells them apart.
			statusCode = 50001;
			success = false;
			message = "Error interpreting data from server. Please try again.";
			
			responseJson = null;
		}catch (Exception e) {
			//Could fail to reach server
			Logger.logWarning("SERVER NOT AVAILABLE EXCEPTION " + e);
			Logger.logDebugException(e);
			
			statusCode = 50001;
			success = false; 
			message = "Unable to connect to server, please try again.";
			
			responseJson = null;
		} 
		
		// When HttpClient instance is no longer needed, 
		// shut down the connection manager to ensure
		// immediate deallocation of all system resources
		client.close();
		
		// The outcome travels in the fields, not in the return value.
		return null;
	}
	
	/**
	 * Runs on the UI thread. onSuccess runs before the chained task starts so a subclass can
	 * prepare it.
	 */
	@Override
	protected void onPostExecute(Object result) {
		//Check if the result was a success, if so trigger chained operation if present
		if (success) {
			Logger.logWarning("ASYNCTASK COMPLETE, OPERATION SUCCESS USING URL " + url);
			onSuccess();
			
			//Don't notify the UI just yet if there is a chained asymctask that has yet to run
			
			if (chainedTask != null) {
				Logger.logInfo("DISPATCHING CHAINED NETWORK TASK", new Object[0]);
				// With a chained task, this task's callback is never notified; the chained task
				// reports in its place.
				chainedTask.execute();
			} else
				notifySuccess();
					
		} else {
			Logger.logWarning("ASYNCTASK COMPLETE, OPERATION FAILED USING URL " + url);
			onFailure(statusCode);
			notifyFailure();
		}
	}
	
	/**
	 * On successful completion, fire off callback to requesting object
	 */
	private void notifySuccess() {
		Logger.logWarning("RUN UI SUCCESS CASE IN ASYNCTASK?");
		//CHECK IF CALLBACK IS PRESENT, IE THAT THE REQUESTING OBJECT STILL CARES ABOUT RESULTS OF REQUEST
		if (callbackRef != null && callbackRef.get() != null) {
			Logger.logWarning("NETWORK CALLBACK PRESENT. RUN UI SUCCESS CASE.");
			callbackRef.get().onResponse(statusCode, message, responseJson);
		}
	}
	
	/**
	 * When the network request fails, make callback to requesting object with results
	 */
	private void notifyFailure() {
		Logger.logWarning("RUN UI FAILURE CASE IN ASYNCTASK?");
		if (callbackRef != null && callbackRef.get() != null) {
			//Will activate the four-argument onResponse method in implementers of the callback to handle failures as needed
			Logger.logWarning("NETWORK CALLBACK PRESENT. RUN UI FAILURE CASE.");
			callbackRef.get().onResponse(statusCode, message, responseJson, originalMessage);
		}
	}
	
	/**
	 * Called onSuccess to handle any operations needed before notifying the UI/controller. For
	 * instance, if a request had a chained call, that call may include a token tag that
	 * must be assigned to the next AsyncTask
	 */
	protected void onSuccess() {
	}
	
	/**
	 * Called onFailure to handle any operations needed before notifying the UI/controller of a fail
	 */
	protected void onFailure(int errorCode) {
	}
	
	/**
	 * Handles the body tag of a successful response
	 * 
	 * @param body The JSON Object from which to extract data
	 */
	private void handleBody(JSONObject body) {
		// Each key is lowercased and sent to the public method "dispatch" + key. For example,
		// "game_data" reaches dispatchgame_data. Failures are caught per key, so one bad tag does
		// not stop the rest.
		Iterator<String> keys = body.keys();
		
		while(keys.hasNext()) {
			String key = keys.next();
			key = key.toLowerCase();
			
			try {
				boolean foundDispatcher = false;
				
				//See if a method exists that will handle a JSONObject associated with the given tag
				//There are two possible cases
				
				//Using reflection, find this objects method that matches the pattern NetworkTask.dispatchTAGNAME
				Logger.logWarning("UrlConnections.handleBody() - Handling Field: " + key);
				// These tags go to dispatchers that take a String. All other tags must hold a
				// JSONObject, or getJSONObject throws and the key is skipped.
				String []exceptions = new String[]{"token", "game_data", "player_username", "invites", "friendlist", "accepted_invites", "gifts", "comments"};
				
				//These tags are handed to their dispatcher as raw strings rather than JSONObjects
				for(String exception : exceptions) {
					if (key.equalsIgnoreCase(exception) && !body.getString(key).equals("null")) {
						Method m = NetworkTask.class.getMethod("dispatch" + key, String.class);
						Logger.logWarning("	Just before method is created");
						Logger.logWarning("	" + body.toString() + " " + body.getString(key));
		    			//Invoke the method, passing it the associated JSON tag
		    			m.invoke(this, body.getString(key));
		    			foundDispatcher = true;
		    			break;
					} else {
						Logger.logWarning(key + " received but had null value, dispatcher not run");
					}
				}
				
				// A listed tag whose value is "null" also arrives here and is skipped.
				if (foundDispatcher == false && !body.getString(key).equals("null")) {
	    			Method m = NetworkTask.class.getMethod("dispatch" + key, JSONObject.class);
					Logger.logWarning("	Just before method is created: " + key);
					Logger.logWarning("	" + body.toString());
	    			//Invoke the method, passing it the associated JSON tag
	    			m.invoke(this, body.getJSONObject(key));
				} else {
					Logger.logWarning(key + " received but had null value, dispatcher not run");
				}
			  } catch (NoSuchMethodException e) {
				  	Logger.logWarning("FAILED TO FIND DISPATCHER FOR: " + key);
				    // No such method!
			 } catch (JSONException e) {
					Logger.logWarning("JSON EXCEPTION");
					Logger.logError(e);
			 } catch (Exception e) {
					Logger.logWarning("OTHER FAILURE FIND DISPATCHING: " + key);
					Logger.logError(e);
			 }
		}
	}
	
	//BEGIN Dispatch Methods
	//Each method corresponds to a tag in the body of the host response
	public static final String JSON_OLD_SUCCESS_TAG = "success";
	public static final String JSON_SUCCESS_TAG = "status";
	public static final String JSON_MESSAGE_TAG = "message";
	
	//Tag holding the response code
	public static final String JSON_CODE_TAG = "code";
	
	//These tokens indicate where to find the body of the request.
	public static final String JSON_BODY_TAG = "body";
	public static final String JSON_DATA_TAG = "data";
	
	/**
	 * Dispatches the data tag and kicks off processing of save data
	 * @param json The save data as a JSON string
	 */
	public void dispatchgame_data(String json) {
		Logger.logWarning("DISPATCHING SAVE GAME");

		// The parsed save replaces local data only if its apkVersion is not newer than the running
		// build.
		PlayerData gameData = new GsonBuilder().setVersion(1.0319D).create().fromJson(json, PlayerData.class);
		
		if (gameData.apkVersion > BPApplication.apkVersion) {
			// This runs after the status tags were read, so the request now fails. Local data is
			// left untouched.
			statusCode = 60107;
			success = false;
			message = "bpapi_failure_save_version_newer";
		} else {
			appRef.get().setPlayerData(gameData);
			appRef.get().savePlayerData(gameData);
			
			SessionState2.setUserIcon(gameData.userIcon);
		}
		
		// Cleared on both branches so loading never stays flagged after a save arrives.
		BPApplication.playerLoading = false;
	}

	/**
	 * Dispatches the version tag and registers an event if the server reports a newer version
	 */
	public void dispatchversion(JSONObject versionJSON) {
		Logger.logWarning("DISPATCHING VERSION!!!");
		
		try {
			String versionNum = versionJSON.getString("aqua_pets");
			Logger.logWarning("VERSION NUM PRIOR TO PARSE " + versionNum);
			// Dots are stripped before comparing: "1.2.3" becomes 123.0. A non-numeric result
			// throws NumberFormatException, which this catch does not handle; handleBody logs it
			// instead.
			versionNum = versionNum.replace(".", "");
			double versionVal = Double.parseDouble(versionNum);
			Logger.logWarning("VERSION NUM: " + versionVal + " " + BPApplication.apkVersion);
			
			if(versionVal > BPApplication.apkVersion) {
				NotificationService.registerEvent("0001", new ServerRequest());
			}
			
		} catch (JSONException e) {
			Logger.logWarning("BAD VERSION IN DISPATCHER");
			//Failed to parse version JSON
		}
	}
	
	/**
	 * Dispatches the token for the request.
	 */
	public void dispatchtoken(String token) {
		Logger.logWarning("SETTING TOKEN");
		// This runs inside handleBody, before onPostExecute starts the chained task, so the token
		// is added before that task reads its params. The chained task must be a NetworkTask.
		SessionState2.setToken(token);
		
		//If there is an operation which was waiting on a token to be set, set it and move ahead
		if (chainedTask != null) {
			Logger.logInfo("TOKEN GET! NOW PREPARING TO EXECUTE BY ADDING TOKEN TAG", new Object[0]);
			((NetworkTask)chainedTask).addParameter(new BasicNameValuePair("user[token]", token));
		}
	}

	/**
	 * Dispatches the friendlist tag and reloads the users friendlist
	 */
	public void dispatchfriendlist(String friendlistJSON) {
		FriendList.loadFriends(friendlistJSON);
		EventTracker.setSuperProperty("Friends", FriendList.getFriendCount());
		
		//if this method was called from within ANOTHER call (ie, it was chained)
		if (chainedTask != null) {
			Logger.logInfo("TOKEN GET! NOW PREPARING TO EXECUTE BY ADDING TOKEN TAG", new Object[0]);
		}
	}
	
	/**
	 * Dispatches the comments tag
	 */
	public void dispatchcomments(String comments) {
		CommentStore store = new CommentStore();
		boolean loaded = store.parseComments(comments);
		
		//if this method was called from within ANOTHER call (ie, it was chained)
		if (chainedTask != null) {
			Logger.logInfo("TOKEN GET! NOW PREPARING TO EXECUTE BY ADDING TOKEN TAG", new Object[0]);
		}
		
		//If the comments were parsed successfully, generate message
		if(loaded) {
			// Unboxed in the comparison below, so the player data must hold a value.
			Long lastVisitTime = BPApplication.getPlayerData().lastWallVisitedTime;
			
			//Attempt to parse JSON comments
			try {
				JSONArray commentsJSON = new JSONArray(comments);
				
				//For each comment, create event and apply it
				for(int i = 0; i < commentsJSON.length(); i++) {
					JSONObject commentData = commentsJSON.getJSONObject(i);
					
					MessageEvent messageEvent = new MessageEvent();
					messageEvent.fromJson(commentData);
					
					//Conditions to generate the event are commenter is not this user, this user has been logged in, and there is a message newer than
					//the message that was the most recent on the wall at last logout
					if(!StringUtils.isBlank(SessionState2.getUsernameRaw()) && !messageEvent.commenter.equalsIgnoreCase(SessionState2.getUsernameRaw()) && messageEvent.timestamp > lastVisitTime) {
						NotificationService.registerEvent(messageEvent.eventId, messageEvent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dispatches the news tag and adds a new Ticker Item
	 */
	public void dispatchnotifications(JSONObject notificationJSON) {
		Logger.logWarning("NEWS DISPATCHER FOR: " + notificationJSON.toString());
		
		try {
			// Seconds become milliseconds, with the fraction dropped before scaling: 12.9 gives
			// 12000.
			BPApplication.getPlayerData().lastNotificationCheckTime = ((long)notificationJSON.getDouble("timestamp"))*1000L;
		} catch (JSONException e) {
			Logger.logWarning("BLAH " + e);
			e.printStackTrace();
		}
		
		//Process system messages
		if(notificationJSON.has("system")) {
			try {
				JSONArray systemNotificationsJSON = notificationJSON.getJSONArray("system");
				
				for(int i = 0; i < systemNotificationsJSON.length(); i++) {
					JSONObject itemJSON = systemNotificationsJSON.getJSONObject(i);
					String action = itemJSON.getString("action");
					
					Logger.logWarning("HANDLING A SYSTEM NOTIFICATION ITEM : " + i);
					Logger.logWarning("Handling: " + itemJSON);
					
					// Only "news_action" items are registered. The first malformed item ends the
					// loop for the rest.
					if("news_action".equalsIgnoreCase(action)) {
						Logger.logWarning("has news action tag");
						NewsEvent newsEvent = new NewsEvent();
						newsEvent.fromJson(itemJSON);
						
						NotificationService.registerEvent(newsEvent.eventId, newsEvent);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dispatches the invites tag
	 */
	public void dispatchinvites(String result) {
		Logger.logWarning("INVITE DISPATCHER FOR " + result);
		
        JSONArray invites = null;
		try {
			// A malformed entry stops the loop; invites before it stay registered.
			invites = new JSONArray(result);
			
			for (int i = 0; i < invites.length(); i++) {

				JSONObject invite = invites.getJSONObject(i);
				Logger.logWarning(String.format("Friend Request: %s", invite.toString()));
				
				FriendRequestEvent friendRequestEvent = new FriendRequestEvent();
				friendRequestEvent.fromJson(invite);
				
				Logger.logWarning(String.format("Parsed Friend: %s", friendRequestEvent.friend.toString()));

				NotificationService.registerEvent(friendRequestEvent.eventId, friendRequestEvent);
			}
		} catch (JSONException e) {
			Logger.logWarning("ERROR PARSING INVITES");
			Logger.logError(e);
		}
    }
	
	/**
	 * Dispatches the accepted_invites tag
	 */
	public void dispatchaccepted_invites(String result) {
		Logger.logWarning("ACCEPTED INVITE DISPATCHER FOR " + result);

        JSONArray invites = null;
		try {
			invites = new JSONArray(result);
			
			for (int i = 0; i < invites.length(); i++) {

				JSONObject invite = invites.getJSONObject(i);
				Logger.logWarning(String.format("Accepted Friend Request: %s", invite.toString()));
				
				FriendRequestEvent friendRequestEvent = new FriendRequestEvent();
				//Change the event to the correct code for processing accepted friend requests (reverse of invite)
				friendRequestEvent.eventType = 401;
				friendRequestEvent.fromJson(invite);
				
				Logger.logWarning(String.format("Parsed Friend: %s", friendRequestEvent.friend.toString()));

				NotificationService.registerEvent(friendRequestEvent.eventId, friendRequestEvent);
			}
		} catch (JSONException e) {
			Logger.logWarning("ERROR PARSING ACCEPTED INVITES");
		}
    }
	
	/**
	 * Dispatches the events tag, registering an event for each Tapjoy pearl transaction
	 */
	public void dispatchevents(JSONObject events) {
				
		JSONArray transactions = null;
		try {			
			// Without both "tapjoy" and "pearls", no transaction is registered.
			JSONObject tapjoy = events.getJSONObject("tapjoy");
			transactions = tapjoy.getJSONArray("pearls");
		
			if (transactions != null) {
				try {
					
					for (int i =0; i < transactions.length(); i++) {
						
						JSONObject transaction = transactions.getJSONObject(i);
						TapjoyEvent tapjoyEvent = new TapjoyEvent();
						tapjoyEvent.fromJson(transaction);
						Logger.logWarning("Adding an event of " + tapjoyEvent.amount + " pearls");
						NotificationService.registerEvent(tapjoyEvent.eventId, tapjoyEvent);
					}	
				} catch(JSONException e) {
					Logger.logWarning("Reading JSONArray broke down: " + e.toString());
				}
			}
		} catch(JSONException e) {
			Logger.logWarning("Reading JSON Exception: " + e.toString());
		}
		
	}
	
	public void dispatchplayer_username(String username) {
		Logger.logWarning(String.format("OBTAINING USERNAME FROM RESULTS: %s", username));
		SessionState2.setUsername(username);
	}
	
	/**
	 * Dispatches the gift tag
	 * @param gifts
	 */
	public void dispatchgifts(String gifts) {
		JSONArray giftJSON;
		
		try {
			// fromJson swallows its own parse errors, so a gift with missing fields is still
			// registered under whatever eventId it reached.
			giftJSON = new JSONArray(gifts);
			
			for(int i = 0; i < giftJSON.length(); i++) {
				JSONObject giftObj = giftJSON.getJSONObject(i);
				GiftEvent giftEvent = new GiftEvent();
				
				giftEvent.fromJson(giftObj);
				
				NotificationService.registerEvent(giftEvent.eventId, giftEvent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//END Dispatch Methods
}
