/*
 * Full-screen activity that hosts the Engagement view inside a layout stored on the shared nGage
 * instance. It finishes at once if tracker records were never loaded. Pausing flags a refresh;
 * resuming with that flag reloads data on a worker thread, then re-initializes and redraws the
 * view on the UI thread.
 */
package com.drarelin.ngage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class nGageActivity extends Activity {
	nGage sdk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sdk	=	nGage.getInstance();
		
		if(sdk.tracker.records == null) {
			finish();
			return;
		}
		
		// Pointed here so openLink starts browser intents from this activity.
		sdk.currentActivity = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		sdk.layout		= new RelativeLayout(getApplicationContext());
		sdk.engagement	= new Engagement(this);
		
		sdk.layout.addView(sdk.engagement);
		
		setContentView(sdk.layout);
		
		nGage.log("onCreate Called");
	}

	@Override
	protected void onPause() {
		nGage.log("onPause...");

		sdk.engagement.resumed = false;
		sdk.refreshRequested = true;
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		nGage.log("onResume...");
		
		sdk.engagement.resumed = true;
		
		if(sdk.refreshRequested) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					sdk.tracker.refreshData();
					sdk.engagement.refresh();
					
					// View init and invalidate must run on the UI thread, so they are posted only
					// after the blocking refresh finishes.
					sdk.currentActivity.runOnUiThread(new Runnable() {
				        @Override 
				        public void run() {
				        	sdk.engagement.init();
				        	sdk.engagement.invalidate();
				        }
				    });
				}
			}).start();
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		nGage.log("onDestroy...");
		
		// Cleared so a later showAchievements refreshes only through its lastUpdate check.
		sdk.refreshRequested = false;

		super.onDestroy();
	}
}
