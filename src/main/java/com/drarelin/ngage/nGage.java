/*
 * Singleton entry point. onCreate, honored only on its first call, records the activity, then on a
 * background thread waits for a device id and creates or logs in the user through ApiClient before
 * setting dataLoaded. A preference marker saved after a successful create makes later runs log in
 * instead. showAchievements waits for dataLoaded, refreshes if needed and opens nGageActivity,
 * which shares refreshRequested, engagement, layout and currentActivity with this instance.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RelativeLayout;

import com.drarelin.OpenUDID.UdidProvider;

import org.json.JSONObject;

public class nGage {
	static nGage sharedInstance;
	
	static boolean debugEnabled = true;
	static String logTag = "nGage";
	
	boolean sessionActive = false, trackingEnabled = false, refreshRequested, dataLoaded;
	String sdkVersion = "103", udid, userName;
	String customId = "";
	final String prefKey = "DT_api_key";
	
	Activity activity, currentActivity;
	Engagement engagement;
	RelativeLayout layout;
	ApiClient tracker;
	nGageListener rewardListener;
	String gameId;
	long lastCheckTime;
	
	/**
	 * nGageActivity reads this same instance to reach the tracker and to publish its engagement
	 * view.
	 */
	public static nGage getInstance() {
		if(nGage.sharedInstance == null) {
			nGage.sharedInstance = new nGage();
		}
		
		return nGage.sharedInstance;
	}
	
	static void log(String log) {
		// Messages are not printed.
	}
	
	public nGage() {
		userName	= "";
		refreshRequested = false;
		dataLoaded = false;
		tracker = new ApiClient(this);
	}
	
	public void setCustomID(String id) {
		customId = id;
	}
	
	public void setRewardListener(nGageListener listener) {
		rewardListener = listener;
	}
	
	public void showDebugLog(boolean debug) {
		debugEnabled = debug;
	}
	
	/**
	 * The boolean tells reportAction whether the value counts; this form sends 0 with false.
	 */
	public void completeAction(String action) {
		tracker.reportAction(action, 0, false);
	}
	
	public void completeAction(String action, long value) {
		tracker.reportAction(action, value, true);
	}

	public void getPendingRewards() {
		getPendingRewards(1, 0);
	}

	/**
	 * attempts counts every fetch, including the first: with attempts 3 and timeoutSeconds 5, a
	 * zero result is fetched again up to twice, each at least 5 seconds after the last. The
	 * listener is called once, on the worker thread, with the final amount, which may still be 0.
	 */
	public void getPendingRewards(final int attempts, final int timeoutSeconds) {
		// Without a listener no thread starts and nothing is fetched.
		if(rewardListener == null) {
			log("Callback is null. call setTrackerListener(TrackerListener callback)");
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				int amount	=	0;
				int at		=	attempts - 1;
				
				amount = tracker.fetchReward();
				lastCheckTime = System.currentTimeMillis();

				while(amount == 0 && at > 0) {
					if(System.currentTimeMillis() - lastCheckTime >= timeoutSeconds * 1000) {
						amount = tracker.fetchReward();
						at -= 1;
						lastCheckTime = System.currentTimeMillis();
					}
					// The wait spins, yielding between time checks instead of sleeping.
					Thread.yield();
				}
				
				rewardListener.nGageReward(amount);
			}
		}).start();
	}
	
	void logAdDataMissing() {
	}
	
	void loginUserWithOpenUDID() {
		String url = tracker.buildBaseParams();
		
		try {
			JSONObject response	= new JSONObject(tracker.request("login", url));
			JSONObject result	= response.getJSONObject("result");
			tracker.applyResult(result);
			
			// A launch event and a data refresh happen only when the first record's first entry
			// has count 0.
			if(tracker.records[0].entries[0].count == 0) {
				tracker.sendEvent("launch", 0, false);
				tracker.refreshData();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onCreate(Activity activity, String gameId) {
		// Later calls are ignored, so activity, gameId and packageName are set once.
		if(this.activity == null) {
			this.activity	=	activity;
			this.currentActivity	=	this.activity;
			this.gameId		= 	gameId;
			tracker.packageName	= 	this.activity.getPackageName();
			
			UdidProvider.start(this.activity);
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					String url;
					
					try {
						while(!UdidProvider.isReady()) {};
						
						udid	= UdidProvider.getId();
						
						// The marker is written only after create reports success 1, so a failed
						// create is tried again on a later onCreate.
						String key = nGage.this.activity.getPreferences(0).getString(prefKey, "");
						
						if(!key.equals("usercreated")) {
							url	= tracker.buildBaseParams();
							
							try {
								JSONObject response	= new JSONObject(tracker.request("create", url));
								JSONObject result	= response.getJSONObject("result");
								if(result.getInt("success") == 1) {
									SharedPreferences.Editor editor = nGage.this.activity.getPreferences(0).edit();
									editor.putString(prefKey, "usercreated");
									editor.commit();
								}
								
								tracker.applyResult(result);
								
								if(tracker.records[0].entries[0].count == 0) {
									tracker.sendEvent("launch", 0, false);
									tracker.refreshData();
								}
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
						else {
							loginUserWithOpenUDID();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Set even when create or login threw, since both are caught, so
					// showAchievements stops waiting either way.
					dataLoaded = true;
				}
			}).start();
		}
		else {
			log("Instance AlreadyCreated. Call ignored.");
		}
	}

	public void onDestroy() {
		// Terminates the whole app process.
		System.exit(0);
	}

	public void showAchievements() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Spins with yields until onCreate's background thread sets dataLoaded.
				if(!dataLoaded) {
					for(;;) {
						if(!dataLoaded) {
							Thread.yield();
						}
						else {
							break;
						}
					}
				}
				
				if(tracker.error == null) {
					// Refreshes when nGageActivity was paused, or when the tracker's lastTime is
					// less than the view's lastUpdate.
					if(refreshRequested || (engagement != null && tracker.lastTime - engagement.lastUpdate < 0)) {
						log("showAchievements ->refreshData=" + refreshRequested);
						tracker.refreshData();
					}
					
					Intent intent = new Intent(activity, nGageActivity.class);
					activity.startActivity(intent);	
				}
				else {
					Log.e(nGage.logTag, tracker.error);
				}
			}
		}).start();
	}

	void openLink(String url) {
		Intent browserIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse(url));
		// currentActivity is nGageActivity once it has been created, otherwise the activity given
		// to onCreate.
		currentActivity.startActivity(browserIntent);
	}
}
