/*
 * Base Activity for the game's screens. On creation it takes the shared PlayerData from
 * BPApplication into a static field, copies its device info, the sound manager and resources, and
 * makes sure the application's dictionaries are loaded. The lifecycle methods keep that static
 * field in step with the application: onResume fetches it again, and onPause hands it back to be
 * saved and stops music. onStart and onStop open and close a Flurry session, and onDestroy pushes
 * EventTracker data.
 */
package com.minetia.aquapets.utilities;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.PlayerData;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;

public class BPActivity extends Activity implements MediaPlayer.OnErrorListener, ResponseListener {
	public SoundManager soundManager;
	public Resources resources;

	
	/**
	 * Static, so every BPActivity subclass shares one reference, which is replaced each time
	 * getPlayerData or onResume runs.
	 */
	public static PlayerData playerData;
	
	protected MusicPlayer musicPlayer;
	
	public static String deviceInfo;
	
	//METHODS INHERITED FROM MediaPlayer.OnErrorListener
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra){
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("ON CREATE BPACTIVITY", new Object[0]);
		// getPlayerData also grants any timed bait that is due, so the player data can change
		// before it is read here.
		playerData = BPApplication.getPlayerData();
		BPActivity.deviceInfo = playerData.getDeviceInfo();
		
		soundManager = ((BPApplication)getApplication()).soundManager;

		resources = getApplicationContext().getResources();
		
		// Must run after playerData is set, because checkDictionaries reads playerData when it
		// checks fish metadata.
		checkDictionaries();
		
		EventTracker.initialize(getApplicationContext(), "YOUR_HOCKEYAPP_APP_ID");
		
	}
	
	protected void showDialogIfActive(int id){
		Logger.logInfo(" " + isFinishing(), new Object[0]);
		// Skips the dialog while the activity is finishing, so no dialog is shown on a closing
		// screen.
		if(!isFinishing())showDialog(id);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Fetches the data again on each resume, which also grants timed bait earned while the
		// screen was away.
		BPActivity.playerData = BPApplication.getPlayerData();
		checkDictionaries();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Guards against the static field being null when focus arrives before onCreate has set
		// it.
		if(BPActivity.playerData == null) BPActivity.playerData = BPApplication.getPlayerData();
		if(hasFocus && playerData.musicOn){
			musicPlayer.play();
		}
		
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		((BPApplication)getApplication()).savePlayerData(BPActivity.playerData);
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
		// Runs on every activity destroy, not only at app exit.
		EventTracker.push();
	}

	@Override
	public void onResponse(int requestCode, String url, JSONObject response) {
		
	}

	@Override
	public void onResponse(int requestCode, String url, JSONObject response,
			String requestID) {
		
	}
	
	/**
	 * The loaded flag lives on the application, so the dictionaries are loaded once per process
	 * whichever activity gets there first. The flag is set only after all nine loads finish, so if
	 * one throws, the next call retries them all.
	 */
	protected void checkDictionaries(){
		Logger.logInfo("CALLING CHECK DICTIONARIES!", new Object[0]);
		if(!((BPApplication)this.getApplication()).dictionariesLoaded){
			Logger.logInfo("*************************************", new Object[0]);
			Logger.logInfo("*************************************", new Object[0]);
			Logger.logInfo("DICTIONARIES NOT LOADED! LOADING THEM", new Object[0]);
			Logger.logInfo("*************************************", new Object[0]);
			Logger.logInfo("*************************************", new Object[0]);

			((BPApplication)this.getApplication()).getAchievementDictionary().loadFromResources(this.getResources());
			((BPApplication)this.getApplication()).getFishDictionary().loadFishes(this.getResources());
			((BPApplication)this.getApplication()).getRodDictionary().loadRods(this.getResources());
			((BPApplication)this.getApplication()).getBaitDictionary().loadFromResources(this.getResources());
			((BPApplication)this.getApplication()).getLootTableDictionary().initLootRods(this.getResources());
			((BPApplication)this.getApplication()).getTankDictionary().loadTanks(this.getResources());
			((BPApplication)this.getApplication()).getTipDictionary().loadTips(this.getResources());
			((BPApplication)this.getApplication()).getFoodDictionary().loadFoods(this.getResources());
			((BPApplication)this.getApplication()).getGiftDictionary().load((BPApplication)this.getApplication(), this.getResources());

			((BPApplication)this.getApplication()).dictionariesLoaded = true;


		}
		
		// Fish metadata is built from the fish dictionary only when none is present, so this call
		// is safe to repeat on every resume.
		if(!playerData.fishOfTypePresent()){
			playerData.initializeFishMetaData(((BPApplication)this.getApplication()).getFishDictionary());
		}
	}
}
