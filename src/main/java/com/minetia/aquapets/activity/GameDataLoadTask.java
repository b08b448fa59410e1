/*
 * Loads every game dictionary from the application on a background thread. It reports each stage
 * as a number from 0 to 6, which onProgress turns into a loading label on the launcher. When
 * loading ends it marks the dictionaries loaded and trims the saved tank contents to the maximum
 * tank size, and onPostExecute then tells the launcher. setReferences must run before execute,
 * because doInBackground reads appRef without a null check.
 */
package com.minetia.aquapets.activity;

import android.os.AsyncTask;

import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

class GameDataLoadTask extends AsyncTask<Object, Integer, Object>
{
	/**
	 * Both references are weak, so the running task does not hold on to a finished launcher; the
	 * UI callbacks skip their work when launcherRef or its target is null.
	 */
	WeakReference<BPApplication> appRef;
	WeakReference<BPLauncher> launcherRef;
	
	@Override
	protected void onProgressUpdate(Integer... props)
	{
		onProgress(props);
	}
	
	public void setReferences(BPApplication app, BPLauncher launcher)
	{
		appRef = new WeakReference<BPApplication>(app);
		launcherRef = new WeakReference<BPLauncher>(launcher);
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		appRef.get().getResources();
		
		this.publishProgress(0);
		Logger.logInfo("FISH DICTIONARY NULL AT THIS POINT:" +(appRef.get().getFishDictionary() == null));
		appRef.get().getFishDictionary();
		Logger.logInfo("FISH DICTIONARY NULL AT THIS POINT(LATER):" +(appRef.get().getFishDictionary() == null));
		
		this.publishProgress(1);
		appRef.get().getRodDictionary();
		this.publishProgress(2);
		appRef.get().getBaitDictionary();
		this.publishProgress(3);
		appRef.get().getAchievementDictionary();
		this.publishProgress(4);
		appRef.get().getLootTableDictionary();
		appRef.get().getTankDictionary();
		appRef.get().getTipDictionary();
		this.publishProgress(5);
		appRef.get().getFoodDictionary();
		BPApplication.getPlayerData().initializeFishMetaData(appRef.get().getFishDictionary());
		this.publishProgress(6);
		appRef.get().getGiftDictionary();
		
		appRef.get().dictionariesLoaded = true;
		
		// Drop fish that no longer fit into the tank
		Map<String, Integer> fish = BPApplication.getPlayerData().getTank();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Integer> values = new ArrayList<Integer>();
		int contentSize = 0;
		// Each fish of a species is counted one at a time in map order, and a fish that would push
		// the running total past getMaxTank is recorded for removal instead of being added. With a
		// max of 10 and three fish of size 4, the first two fit (total 8) and the third is
		// recorded.
		for(String key : fish.keySet()) {
			Collectible f = appRef.get().getFishDictionary().getFish(key);
			int n = fish.get(key);
			for(int i = 0; i < n; i++) {
				if(contentSize + f.size > BPApplication.getPlayerData().getMaxTank()) {
					keys.add(key);
					values.add(f.size);
				} else {
					contentSize+=f.size;
				}
			}
		}
		
		// Removal runs only after the scan, so the tank map's key set is not changed while it is
		// being iterated; each call passes the recorded fish size as its second argument.
		for(int i = 0; i < keys.size(); i++) {
			Logger.logInfo("REMOVING FISH: "+keys.get(i));
			BPApplication.getPlayerData().removeFishFromTank(keys.get(i), values.get(i));
		}
		BPApplication.getPlayerData().setTankContentsSize(contentSize);
		
		return null;
	}
	
	protected void onProgress(Integer... progress)
	{
		if(launcherRef != null)
			if(launcherRef.get() != null) 
			{
				{
					switch(progress[0])
					{
						case 0:
							launcherRef.get().setLoadingText("fish");
							break;
						case 1:
							launcherRef.get().setLoadingText("rods");
							break;
						case 2:
							launcherRef.get().setLoadingText("bait");
							break;
						case 3:
							launcherRef.get().setLoadingText("achievements");
							break;
						case 4:
							launcherRef.get().setLoadingText("tanks");
							break;
						case 5:
							launcherRef.get().setLoadingText("food");
							break;
						case 6:
							launcherRef.get().setLoadingText("gifts");
							break;
					}
				}
			}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if(launcherRef != null)
			if(launcherRef.get() != null) {
				launcherRef.get().onDictionariesLoaded();
			}
	}
}
