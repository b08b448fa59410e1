/*
 * Handles the result of a Facebook post from the tank share screen. A successful post is counted
 * in the player's stats at most once per calendar day, then a success, error or failure task is
 * posted to the activity's UI thread.
 */
package com.minetia.aquapets.activity;

import com.minetia.aquapets.utilities.EventTracker;
import com.minetia.aquapets.utilities.Logger;
import com.facebook.Request;
import com.facebook.Response;

import java.util.Date;

public class FacebookPostCallback implements Request.Callback {

	final TankShareActivity activity;
	
	public FacebookPostCallback(TankShareActivity activity) {
		this.activity = activity;
	}

@Override
public void onCompleted(Response response) {
	boolean error = false;
	Logger.logInfo("Facebook Upload complete" + response, new Object[0]);
	
	try {
		// A non-null "error" field marks the post as rejected; any exception while reading the
		// response falls to the catch, which posts facebookFailTask instead.
		if (!response.getGraphObject().getInnerJSONObject().isNull("error")) {
			error = true;
		}

		if (!error) {
			int numPosts = 0;
			
			Date now = new Date(System.currentTimeMillis());
			Date recentPost = new Date(activity.playerData.facebookLastPost);
			// Compares local calendar fields, not elapsed time. For example, a last post on March
			// 31 and now April 1 fails the day test (1 > 31 is false) but passes the month test in
			// the same year, so the post counts; a second post on the same day passes none of the
			// three tests.
			if (now.getDate() > recentPost.getDate() && 
					now.getMonth() >= recentPost.getMonth() && 
					now.getYear() >= recentPost.getYear()) numPosts++;
			else if (now.getMonth() > recentPost.getMonth() && 
					now.getYear() == recentPost.getYear()) numPosts++;
			else if (now.getYear() > recentPost.getYear()) numPosts++;
			
			if (numPosts > 0) {
				activity.playerData.facebookLastPost = System.currentTimeMillis();
				activity.playerData.facebookNumPosts++;
			}
			activity.postToUiThread(activity.facebookSuccessTask);
			EventTracker.trackTankShare("Facebook");
		} else {
			activity.postToUiThread(activity.facebookErrorTask);
		}
		
		
	} catch (Exception e) {
		Logger.logInfo("JSON Error in response", new Object[0]);
		Logger.logInfo("Error: " + e.getMessage(), new Object[0]);
		activity.postToUiThread(activity.facebookFailTask);
	}
}}
