/*
 * Loads the player's Facebook friends on a background thread, adds their ids to the shared static
 * SocialActivity.friendFbIds list, then refreshes the social screen on the UI thread.
 * doInBackground fetches the friends through facebookHelper and converts them with ContactsLoader.
 * onProgressUpdate shows the list early, and only when currentTab is 4. onPostExecute then clears
 * the loading state on any tab, rebuilds the search results if a search is active, and asks the
 * activity for friend data.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;
import android.view.View;

import com.minetia.aquapets.game.ContactsLoader;
import com.minetia.aquapets.utilities.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

class FacebookFriendsTask extends AsyncTask<Object, Integer, Object> {
	final SocialActivity activity;
	
	FacebookFriendsTask(SocialActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Logger.logWarning("RUNNING FACEBOOK TASK");
		try {
			JSONArray facebookResponse = null;
			ArrayList tFriendFbIds = null;
			int limit = 50;
			facebookResponse = SocialActivity.facebookHelper.getFriends(0);
			if (facebookResponse.length() < limit) {
				
			}
			tFriendFbIds = ContactsLoader.loadFacebookFriends(facebookResponse, false);
			SocialActivity.friendFbIds.addAll(tFriendFbIds);
			Logger.logWarning("ADDING FRIENDS " + tFriendFbIds);

		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.logWarning("RUNNING FACEBOOK TASK ERROR");
			Logger.logError(e);
		}
		// This is reached even after a caught exception, so the loading indicator is released
		// whether or not any friends were added; no values are passed, so onProgressUpdate gets an
		// empty array.
		publishProgress();
		return null;
	}
	
	protected void onProgressUpdate (Integer... arg){

		updateFriendList(arg);
	}
	
	protected void updateFriendList(Integer[] params) {
		if (SocialActivity.currentTab ==  4) {
			Logger.logWarning("PROGRESS UPDATE SET LIST ADAPTER");
			activity.loadingIndicator.setVisibility(View.GONE);
			SocialActivity.loadingFriends = false;
			activity.setListShown(true);
			activity.setListAdapter(activity.listAdapter);
		}
	}
	
	protected void onPostExecute(Object result) {

		activity.loadingIndicator.setVisibility(View.GONE);
		SocialActivity.loadingFriends = false;
		activity.setListShown(true);
		if (SocialActivity.currentTab ==  4) {
			// refresh the search results if a search is active
			if (SocialActivity.searchActive) {
				SocialActivity.searchResults =
						ContactsLoader.searchContacts(activity.searchBox.getText().toString(),
								SocialActivity.currentTab ==  4);
				activity.listAdapter = new SocialPetAdapter(activity);
			}
			activity.setListAdapter(activity.listAdapter);
		}
		
		// Runs after the list is shown on every tab, so friend data is requested even when the
		// Facebook fetch failed.
		activity.requestFriendData();
		
	}
}
