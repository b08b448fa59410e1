/*
 * Fetches friend data through the gifting activity's giftingTask off the UI thread and stores it
 * via ContactsLoader. Back on the UI thread it sorts the resulting list into the Facebook adapter
 * and makes that adapter the activity's list. Busy is set before the work and completion is handed
 * to onLoadComplete.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;
import android.view.View;

import com.minetia.aquapets.game.ContactsLoader;
import com.minetia.aquapets.utilities.Logger;

import java.util.Collections;

import org.json.JSONArray;

public class FacebookFriendsTask2 extends AsyncTask<Object, Object, Object>
{

	final GiftingActivity activity;

	public FacebookFriendsTask2(GiftingActivity a)
	{
		super();
		activity = a;
	}

	@Override
	protected void onPreExecute()
	{
		activity.busy = true;
		// only show the loading bar while tab 2 is shown.
		if (activity.currentTab == 2)
		{
			activity.loadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		Logger.logWarning("RUNNING FACEBOOK TASK");

		JSONArray friendData;
		try
		{
			// Any exception from the fetch or the store is logged and the rest of the try block is
			// skipped.
			friendData = activity.giftingTask.getFriends(0);

			Logger.logWarning("GIFTING FACEBOOK DATA LENGTH: " + friendData.length());
			if (friendData.length() < 50)
			{

			}

			ContactsLoader.loadFacebookFriends(friendData, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.logWarning("RUNNING FACEBOOK TASK ERROR");
			Logger.logError(e);
		}
		// Sits outside the try, so the UI-thread refresh in onProgressUpdate runs even after a
		// failed fetch, using whatever ContactsLoader already holds.
		publishProgress();

		return null;
	}

	@Override
	protected void onProgressUpdate(Object... progress)
	{
		activity.facebookList = ContactsLoader.getContacts(true);
		Collections.sort(activity.facebookList);
		activity.facebookAdapter.setContacts(activity.facebookList);
		// Swaps the activity's list over to the Facebook adapter, replacing whichever adapter it
		// showed before.
		activity.setListAdapter(activity.facebookAdapter);
		Logger.logWarning("GIFTING FACEBOOK PROGRESS UPDATE: " + activity.facebookList.size());
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// This task does not clear busy or hide the loading bar itself; it passes completion to
		// onLoadComplete.
		activity.onLoadComplete();
	}

}
