/*
 * Hosts the tank game screen. On creation it pulls the shared player data and sound catalog from
 * the application, then builds a BaseTank controller that gets this activity as its tank, main and
 * sound listener. Engine setup runs in order: b_() sizes the camera from the display metrics, a()
 * rebuilds sprites and the font with updating off, and c() attaches them and turns updating back
 * on. Touch, accelerometer and key input go to the controller. The resume, pause and stop
 * callbacks start and stop the music, sensors and orientation listener, and save the player data.
 */
package com.minetia.aquapets.game;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.IndexSelectionListener;
import com.minetia.aquapets.utilities.IntMapSource;
import com.minetia.aquapets.utilities.LifecycleListener;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.SoundManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Implements the listener and source interfaces so the controller can call back here for sounds,
 * coins, closing the tank and the glowing-fish map.
 */
public class BaseGameCanvas extends BaseGameActivity implements
		SensorEventListener, IndexSelectionListener, LifecycleListener, IntMapSource {

	// Application data
	protected BPApplication app;

	/**
	 * Static, so every instance shares it; onCreate, onResume and onWindowFocusChanged each reload
	 * it from BPApplication.getPlayerData().
	 */
	protected static PlayerData playerData;

	// Game tank objects
	protected BaseTank controller;

	// Audio
	protected static MusicPlayer musicPlayer;
	/**
	 * Set from app.soundManager in onCreate; playSound checks it for null before use.
	 */
	public static SoundManager catalog;
	protected SensorManager sensorManager;
	protected OrientationEventListener orientationListener;

	/**
	 * Set in onPause; onResume pushes level, coins and pearls to the controller only when this is
	 * true, so the first resume after creation skips that update.
	 */
	protected boolean wasPaused = false;

	// The engine made in b_() and the view it renders into
	protected org.anddev.andengine.c.a_2 engine;
	protected View surface;


	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
        this.app = (BPApplication) this.getApplication();
        this.playerData = BPApplication.getPlayerData();

		WifiManager wifiMgr =  (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

		catalog = app.soundManager;

		// Built ahead of super.onCreate; b_(), a() and the touch handler all dereference it.
		this.controller =  new BaseTank(this.getApplicationContext(), app, playerData);
		this.controller.setTankListener(this);
		this.controller.setMainListener(this);
		this.controller.setSoundListener(this);

		// Each orientation change re-requests sensor-driven orientation; onResume enables the
		// listener and onPause and onStop disable it.
		this.orientationListener = new OrientationEventListener(this.getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {
			public void onOrientationChanged(int orientation) {
				BaseGameCanvas.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		};

		super.onCreate(pSavedInstanceState);
		// Looked up only after super.onCreate has run.
		this.surface = this.findViewById(android.R.id.content);
	}

	@Override
	public org.anddev.andengine.c.a_2 b_() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Kept in a field because setupScene and onLoadComplete read its texture and font
		// managers.
		this.engine = this.controller.configureCamera(displayMetrics);
		return this.engine;
	}

	@Override
	public void a() {
		// Updating stays off while sprites are rebuilt; onLoadComplete turns it back on.
		this.controller.setUpdating(false);
		this.setupScene();
	}

	/**
	 * Picks the texture sizes for this screen and makes the font; subclasses load their textures
	 * after calling this.
	 */
	public void setupScene() {
		this.controller.rebuildSprites(this.engine.getTextureManager());
		this.controller.createFontLayer();
	}

	public Scene createScene() {
		// Always builds tank 0.
		return this.controller.createTank(0);
	}

	@Override
	public boolean a(org.anddev.andengine.d.c.b pScene, org.anddev.andengine.e.a.a_2 pSceneTouchEvent) {
		final float x = pSceneTouchEvent.b();
		final float y = pSceneTouchEvent.c();

		// DOWN starts a touch at the scene position, MOVE scrolls, and UP is handled as a tap on a
		// fish.
		if (pSceneTouchEvent.e() == MotionEvent.ACTION_DOWN) {
			// The value from g().getX() is what gets passed as yVel.
			float yVel = pSceneTouchEvent.g().getX();
			this.controller.onTouchDown(x,  y,  yVel);
		}
		else if (pSceneTouchEvent.e() == MotionEvent.ACTION_MOVE) {
			float yVel = pSceneTouchEvent.g().getX();
			this.controller.onScroll(yVel);
		}
		else if (pSceneTouchEvent.e() == MotionEvent.ACTION_UP) {
			// The last food fed is passed so the tap can use it.
			this.controller.onTapFish(x, y, this.playerData.getFoodLastFed());
		}
		// Reports every event as consumed, including event types matched by none of the branches.
		return true;
	}

	@Override
	public org.anddev.andengine.d.c.b b() {
		return this.createScene();
	}


	@Override
	public void onResume()
	{
		super.onResume();
		Logger.logInfo("RESUME CANVAS");

		// Refresh stuff in case there have been changes
		this.app = (BPApplication) this.getApplication();
		this.playerData = BPApplication.getPlayerData();
		// Brings the controller's displayed level, coins and pearls in line with data that may
		// have changed while paused.
		if (this.wasPaused) {
			this.controller.updateStats(this.playerData.level, this.playerData.coins, this.playerData.pearls);
		}

		if (app != null) {
			musicPlayer = app.musicPlayer;
			// The tank track is prepared on every resume at volume 0.8 on both channels and set to
			// loop. It plays only with music on and window focus; otherwise onWindowFocusChanged
			// starts it once focus arrives.
			musicPlayer.prepare(this.getApplicationContext(), R.raw.aquapets_tank_v2);
			musicPlayer.setVolume(0.8f, 0.8f);
			musicPlayer.setLooping(true);
			if(this.playerData.musicOn && hasWindowFocus())
				musicPlayer.play();
		}


		this.sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
	    // registerListener returns false when the device has no accelerometer, and the listener is
	    // then unregistered below.
	    boolean accelSupported = this.sensorManager.registerListener(this,  this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	    this.orientationListener.enable();

	    if (!accelSupported) {
	        // sensor not available on this device
	    	this.sensorManager.unregisterListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
	    }

		// load the food table if we haven't already, make it known to the app
		if(((BPApplication) getApplication()).getFoodDictionary() == null){
			((BPApplication) getApplication()).setFoodDictionary(new FoodTable(this.getResources()));
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Get the player data to see if the user has music on
		this.playerData = BPApplication.getPlayerData();

		if (hasFocus && this.playerData.musicOn) {
			musicPlayer.play();
		}
	}

	@Override
	public void onPause()
	{
		Logger.logInfo("PAUSE");
		// The manager is set to null after unregistering, so a second pause skips this; onResume
		// fetches it again.
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this);
			this.sensorManager = null;
		}
		this.orientationListener.disable();

		super.onPause();

		if (musicPlayer != null) {
			// Stopped here and prepared again in onResume.
			musicPlayer.stop();
		}

		Logger.logInfo("PAUSE 3");
		this.wasPaused = true;

		Logger.logInfo("CANVAS ACTIVITY PAUSED");
		Logger.logInfo(String.format("canvas pause - Memory Used: %d KB", (int) (Debug.getNativeHeapAllocatedSize() / 1024)));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logInfo(String.format("canvas destroy - Memory Used: %d KB", (int) (Debug.getNativeHeapAllocatedSize() / 1024)));
		System.gc();
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.orientationListener.disable();
		((BPApplication) getApplication()).savePlayerData(this.playerData);
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opens the analytics session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes the activity and counts as handled; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}



	@Override
	public void c() {
		this.onLoadComplete();
	}

	/**
	 * Loads the textures set up for the scene into the engine and turns updating on.
	 */
	public void onLoadComplete() {
		// Depends on setupScene having rebuilt the sprites and font with the same managers.
		this.controller.attachSprites(this.engine.getTextureManager(), this.engine.getFontManager());
		this.controller.setUpdating(true);
	}


	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/* (non-Javadoc)
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	    this.controller.onSensorChanged(event);
	}

	protected void showToast(String text) {
		// The toast uses a custom view: white 18-size text on a blue background, centred and shown
		// for the long duration.
		Toast toast = new Toast(this.getApplicationContext());
		TextView tv = new TextView(this.getApplicationContext());
		tv.setText(text);
		tv.setBackgroundColor(0xff6cb1e0);
		tv.setPadding(10, 15, 10, 15);
		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(BPApplication.getWonkersFont());
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/* (non-Javadoc)
	 * @see com.minetia.aquapets.utilities.LifecycleListener#closeTank()
	 */
	@Override
	public void closeTank() {
		this.finish();

	}

	/* (non-Javadoc)
	 * @see com.minetia.aquapets.utilities.IndexSelectionListener#playSound(int)
	 */
	@Override
	public void playSound(int index) {
		if (catalog != null) {
			catalog.playSound(index);
		}
	}

	@Override
	public void addCoins(int amount) {
		// Adds the amount to the coin balance. A negative amount would subtract coins.
		this.playerData.coins += amount;
	}

	@Override
	public Map<String, Integer> getGlowingFish() {
		// Always returns a new empty map.
		Map<String, Integer> ret = new HashMap<String, Integer>();
		return ret;
	}

}
