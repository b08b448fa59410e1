/*
 * ListActivity counterpart of BPActivity. It keeps its own static PlayerData and device info taken
 * from BPApplication, refreshes that data on resume, saves it and stops music on pause, and opens
 * and closes a Flurry session on start and stop. Unlike BPActivity, it never checks or loads the
 * dictionaries and does not push EventTracker on destroy. Its onCreate does not log either.
 */
package com.minetia.aquapets.utilities;

import android.app.ListActivity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.PlayerData;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

public class BPListActivity extends ListActivity implements MediaPlayer.OnErrorListener, ResponseListener {
	public SoundManager soundManager;
	
	/**
	 * This static field is separate from BPActivity.playerData. Both hold whatever object
	 * getPlayerData returned last to each class.
	 */
	protected static PlayerData playerData;
	
	protected MusicPlayer musicPlayer;
	
	protected static String deviceInfo;
	protected Resources resources;
	
	
	//METHODS INHERITED FROM MediaPlayer.OnErrorListener
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra){
		// Returning true marks the MediaPlayer error as handled, so the completion listener is not
		// called for it.
		return true;
	}
	
	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
		// getPlayerData grants any due timed bait before this copy is taken.
		BPListActivity.playerData = BPApplication.getPlayerData();
		BPListActivity.deviceInfo = playerData.getDeviceInfo();
		
		soundManager = ((BPApplication)getApplication()).soundManager;
		
		resources = getApplicationContext().getResources();
		
		EventTracker.initialize(getApplicationContext(), "YOUR_HOCKEYAPP_APP_ID");
	}
	
	protected void showDialogIfActive(int id){
		Logger.logInfo(" " + isFinishing(), new Object[0]);
		if(!isFinishing())showDialog(id);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Fetching again on resume picks up bait earned while away and any data replaced by other
		// screens.
		BPListActivity.playerData = BPApplication.getPlayerData();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(BPListActivity.playerData == null) BPListActivity.playerData = BPApplication.getPlayerData();
		if(hasFocus && playerData.musicOn){
			musicPlayer.play();
		}
		
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		((BPApplication)getApplication()).savePlayerData(BPListActivity.playerData);
		if(musicPlayer != null) musicPlayer.stop();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onResponse(int requestCode, String url, JSONObject response) {
		
	}

	@Override
	public void onResponse(int requestCode, String url, JSONObject response,
			String requestID) {
		
	}
	
	
}
