package com.minetia.aquapets.activity;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.minetia.aquapets.game.BaseTank;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.TankItem;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BoundsListener;
import com.minetia.aquapets.utilities.IndexSelectionListener;
import com.minetia.aquapets.utilities.IntMapSource;
import com.minetia.aquapets.utilities.LifecycleListener;

import java.util.Map;

/**
 * The player's current tank as a live wallpaper (a WallpaperService). The tank is built without a
 * HUD; taps and drops on the home screen reach the fish, the home screen's scrolling pans the
 * tank, and while the wallpaper is shown a timer rebuilds the tank when the player has changed it.
 */
public class LiveWallpaperActivity extends WallpaperService implements IntMapSource,
		LifecycleListener, IndexSelectionListener, BoundsListener {

	/** How often a shown wallpaper looks for changes to the tank. */
	static final long CHECK_INTERVAL_MS = 60000L;

	org.anddev.andengine.c.a_2 gameEngine;
	private BaseTank controller;
	private BPApplication app;
	private PlayerData playerData;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable checkTank = new Runnable() {
		@Override
		public void run() {
			playerData = BPApplication.getPlayerData();
			if (playerData.wallpaperChanged) {
				loadTank();
			}
			handler.postDelayed(this, CHECK_INTERVAL_MS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		app = (BPApplication) getApplication();
		playerData = BPApplication.getPlayerData();

		controller = new BaseTank(this, app, playerData);
		controller.setTankListener(this);
		controller.setMainListener(this);
		controller.setSoundListener(this);
		gameEngine = controller.configureCamera(getResources().getDisplayMetrics());
		loadTank();
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this, this);
	}

	@Override
	public void onDestroy() {
		stopTimers();
		gameEngine.pauseGame();
		super.onDestroy();
	}

	/**
	 * Builds the current tank with its background and fish (mode 0, no HUD) and shows it.
	 */
	void loadTank() {
		controller.setUpdating(false);
		controller.rebuildSprites(gameEngine.getTextureManager());
		controller.createFontLayer();

		TankItem background = app.getTankDictionary().getTank(playerData.getCurrentTankBackground());
		if (background == null) {
			background = app.getTankDictionary().getTank("tank_background01");
		}
		controller.loadBackground(background);
		controller.loadFishSprites(playerData.getTank());
		controller.loadPlayerData(playerData);

		gameEngine.setScene(controller.createTank(0));
		controller.attachSprites(gameEngine.getTextureManager(), gameEngine.getFontManager());
		controller.setUpdating(true);
		playerData.wallpaperChanged = false;
	}

	public org.anddev.andengine.c.a_2 getGameEngine() {
		return gameEngine;
	}

	public void startTimers() {
		handler.removeCallbacks(checkTank);
		handler.post(checkTank);
	}

	public void stopTimers() {
		handler.removeCallbacks(checkTank);
	}

	/** A tap on the home screen, in screen pixels: fish under it dash, else fish come near. */
	public void onTap(int x, int y) {
		controller.onTapWorld(controller.camera.getMinX() + x, y);
	}

	/** Something dropped on the home screen: the fish come to look. */
	public void onDrop(int x, int y) {
		controller.onTouchDown(controller.camera.getMinX() + x, y, controller.camera.h());
	}

	@Override
	public void onBoundsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		controller.panWorld(xOffset);
	}

	@Override
	public Map<String, Integer> getGlowingFish() {
		return playerData.getGlowingFish();
	}

	@Override
	public void addCoins(int amount) {
		playerData.coins += amount;
	}

	@Override
	public void closeTank() {
	}

	@Override
	public void playSound(int index) {
	}

	/** Touch is off on the wallpaper; taps arrive through onTap. */
	@Override
	public boolean a(org.anddev.andengine.d.c.b pScene, org.anddev.andengine.e.a.a_2 pSceneTouchEvent) {
		return false;
	}
}
