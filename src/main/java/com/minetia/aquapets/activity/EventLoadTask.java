/*
 * Applies a snapshot of server events in the background and queues the inactive ones on the main
 * menu. prepare must run before execute: it stores weak references and copies the registry, so
 * later changes to the caller's map do not affect this run. doInBackground applies every event
 * with the context and registers the activity as listener for each inactive event. It files those
 * events in pendingEvents by eventId, then asks the activity to refresh and saves the player data.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class EventLoadTask extends AsyncTask<Object, Integer, Object> {
	WeakReference<Context> contextRef;
	WeakReference<GameMainMenuActivity> activityRef;
	ConcurrentHashMap<String, ServerEvent> eventRegistry;
	
	public void prepare(Context context, GameMainMenuActivity activity, ConcurrentHashMap<String, ServerEvent> registry)
	{
		contextRef	= 	new WeakReference<Context>(context);
		activityRef	=	new WeakReference<GameMainMenuActivity>(activity);
		eventRegistry = new ConcurrentHashMap<String, ServerEvent>(registry);
	}
	
	@Override
	protected Object doInBackground (Object... params)
	{
		Context context = contextRef.get();
		GameMainMenuActivity activity = activityRef.get();
		// A missing context stops the task. A missing activity does not, so events are still
		// applied but none are queued, refreshed or saved.
		if(context == null)
		{
			return null;
		}
		Logger.logInfo("****************");
		Logger.logInfo("SET UP UI IN BACKGROUND");
		Logger.logInfo("****************");
		Logger.logWarning("EVENT REGISTRY LENGTH:"+eventRegistry.size()+" "+eventRegistry.values().size());
		for(Map.Entry<String, ServerEvent> eventEntry : eventRegistry.entrySet())
		{
			ServerEvent event = eventEntry.getValue();
			Logger.logWarning("EVENT = "+event.toString());
			event.apply(context);
			if(!event.getActive() && activity != null)
			{
				event.setEventListener(activity);
				// Keyed by eventId, so a second event with the same id replaces the first.
				activity.pendingEvents.put(event.eventId, event);
			}
		}
		Logger.logInfo("*******************");
		Logger.logInfo("MOVING TO SET UP UI");
		Logger.logInfo("*******************");
		if(activity != null)
		{
			activity.postRefresh();
			((BPApplication)activity.getApplication()).savePlayerData(activity.playerData);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(Object result) {

	}
}
