package com.minetia.aquapets.activity;

import android.os.AsyncTask;
import android.view.View;

/**
 * The load task.
 */
class SocialLoadTask extends AsyncTask<Object, Integer, Object>
{

	/** current activity. */
	final SocialActivity activity;

	/**
	 * Instantiates a new social load task.
	 * 
	 * @param a
	 *            the activity
	 */
	SocialLoadTask(SocialActivity a)
	{
		super();
		activity = a;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// load up the data
		activity.loadFriendsFromProvider();
		return null;
	}


	@Override
	protected void onPostExecute(Object result)
	{
		// Back on the UI thread, clear the loading state, then attach the adapter so the loaded
		// friends are shown.
		activity.loadingIndicator.setVisibility(View.GONE);
		SocialActivity.loadingFriends = false;
		activity.setLoadingState(false);
		activity.setListAdapter(activity.listAdapter);
	}
}
