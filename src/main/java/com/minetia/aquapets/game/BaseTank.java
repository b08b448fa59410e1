package com.minetia.aquapets.game;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.GameListener;
import com.minetia.aquapets.utilities.IndexSelectionListener;
import com.minetia.aquapets.utilities.IntMapSource;
import com.minetia.aquapets.utilities.LifecycleListener;
import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.ResettableIntMapSource;
import com.minetia.aquapets.utilities.SceneController;
import com.minetia.aquapets.utilities.SettingsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.anddev.andengine.d.b_2;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.f.c.e_2;

/**
 * One tank view: textures, fish sprites, HUD, food pellets and touch and sensor input. Input
 * methods only queue work into lists, under the list's lock; the frame handlers registered in
 * buildTank apply it. configureCamera must run before rebuildSprites, the texture loads and
 * loadFishSprites before attachSprites, and the listeners must be set before buildTank.
 */
public class BaseTank {

	final static Random r = new Random();
	/**
	 * Static, so one flag is shared by every BaseTank. Each constructor clears it. The next-tank
	 * button on a friend tank calls refresh() only while it is false, so only once until another
	 * BaseTank is constructed.
	 */
	static boolean giftSent = false;

	// Whether the per-frame update handlers of this tank do their work.
	boolean active, tradeEnabled, friendMode;
	private boolean worldFlipped, portrait, highDensity, dailyPearlClaimed, giftReady, extrasEnabled;
	private boolean readOnly;
	private boolean needsRelayoutFlag = false;
	boolean needsRelayout = false;
	private float worldWidth, worldScaleX, worldScaleY, labelOffsetY;
	private int screenWidth, screenHeight, glowFishIndex, silhouetteIndex;
	private int dragFrames;
	private int fontSize,  fontTextureWidth, fontTextureHeight, fishTextureWidth, fishTextureHeight, 
	bgTextureWidth, bgTextureHeight, hudTextureWidth, hudTextureHeight;
	private float fishScale;
	float touchX, touchY;
	ArrayList<Integer> touchedFish, shakenFish;
	private ArrayList<Integer> glowFishIndices;
	private ArrayList<Tally>[] fishByTier;
	ArrayList<FishSprite> fishes;
	private ArrayList<org.anddev.andengine.f.c.d.c> fishSprites;
	ArrayList<b_2> pendingEffects;
	ArrayList<org.anddev.andengine.d.f.a_2> floatingTexts;
	private HashMap<String, Integer> fishCounts;

	private org.anddev.andengine.f.c.d.b bgBack, bgMid, bgFront;
	private org.anddev.andengine.f.c.d.b backArrowButton, coinIcon, levelStarIcon, pearlIcon, cameraButton, tankShopButton, 
	storageButton, messageButton, wallpaperButton;
	org.anddev.andengine.c.a.a.a_2 buttonLayer;

	private org.anddev.andengine.d.f.a_2 levelText, coinText, pearlText, storageLabel, storeLabel, shareLabel, wallpaperLabel, messageLabel;
	public org.anddev.andengine.c.a.a_2 camera;
	private org.anddev.andengine.f.b.a_2 font;
	private ParallaxLayer cameraPath;
	private Bobber pearlDrop;
	SwimmingFish[] foodPellets;
	private float bgRed, bgGreen, bgBlue, accelX, accelY, accelZ, lastAccelX, lastAccelY, lastAccelZ, 
	lastScrollPosition = 0, scrollDelta = 0;
	private int level, coins, pearls;
	private long lastTouchTime = 0, startTime = -1;
	ZeroOriginShape worldLayer, effectsLayer;
	ScreenGrabber tankOverlay;

	private PetTextureAtlas bgLayer = null, fishLayer = null, fontLayer = null, hudLayer = null;
	float[] dropTimes, foodStartX, foodStartY, foodTargetX, foodTargetY;
	org.anddev.andengine.f.c.d.c foodTexture;
	FoodItem selectedFood;
	private Map<String, Integer> glowCounts;
	int[] foodTargetIndex, foodState;

	final WeakReference<Context> contextRef;
	private final WeakReference<BPApplication> appRef;
	final WeakReference<Resources> resourcesRef;
	WeakReference<IntMapSource> tankListener;
	WeakReference<LifecycleListener> mainListener;
	private WeakReference<IndexSelectionListener> soundListener;

	private FishCatalog fishDefinitions;

	org.anddev.andengine.d.e.d friendButton;

	public BaseTank(Context context, BPApplication app){
		contextRef = new WeakReference<Context>(context);
		appRef = new WeakReference<BPApplication>(app);
		resourcesRef = new WeakReference<Resources>(context.getResources());
		
		// Uses the application's fish dictionary when it has one; otherwise it builds a catalog
		// from resources.
		if(appRef.get().getFishDictionary() == null){
			fishDefinitions = new FishCatalog(resourcesRef.get());
		} else {
			fishDefinitions = appRef.get().getFishDictionary();
		}
			
		glowCounts = new HashMap<String, Integer>();
		level = 0;
		coins = 0;
		pearls = 0;
		active = false;
		tradeEnabled = false;
		readOnly = false;
		giftSent = false;
		startTime = System.currentTimeMillis();
	}

	public BaseTank(Context context, BPApplication app, PlayerData pref){
		// loadPlayerData runs after the defaults, so its values win.
		this(context, app);
		loadPlayerData(pref);
	}

	public void setUpdating(boolean value){
		// Gates five of the six frame handlers.
		active = value;
	}

	public void loadPlayerData(PlayerData data){
		level = data.level;
		coins = data.coins;
		pearls = data.pearls;
		setGlowCounts(data.getGlowingFish());
		dailyPearlClaimed = data.dailyPearlClaim;
	}

	public void setMainListener(LifecycleListener listener){
		mainListener = new WeakReference<LifecycleListener>(listener);
	}

	public void setTankListener(IntMapSource listener){
		tankListener = new WeakReference<IntMapSource>(listener);
	}

	public void setSoundListener(IndexSelectionListener listener){
		soundListener = new WeakReference<IndexSelectionListener>(listener);
	}

	public void setGlowCounts(Map<String, Integer> glows){
		// The map is copied, so later changes by the caller have no effect. A null map throws
		// NullPointerException.
		glowCounts = new HashMap<String, Integer>(glows);
	}

	public org.anddev.andengine.c.a_2 configureCamera(DisplayMetrics metrics){
		org.anddev.andengine.c.c.a_2 options = null;

		int width = metrics.widthPixels, height = metrics.heightPixels;
		// Exactly 320 dpi does not count. The flag only doubles the portrait world scale in
		// resetTankState.
		highDensity = metrics.densityDpi > 320;

		screenWidth = width;
		screenHeight = height;

		// worldWidth is the long side, stretched again by the aspect ratio in portrait. Example:
		// 480x800 gives 800 * 800/480 = 1333.3, and the camera's first argument becomes 666.7 -
		// 240 = 426.7.
		worldWidth = Math.max(screenWidth, screenHeight);

		if(screenHeight > screenWidth)
			worldWidth *= screenHeight / (float)screenWidth;

		camera = new org.anddev.andengine.c.a.a_2(worldWidth/2 - screenWidth/2, 0, screenWidth, screenHeight);

		// worldFlipped keeps the orientation at setup, while portrait follows later rotations.
		// portrait != worldFlipped therefore means the device has rotated since, and
		// screenWidth/screenHeight still hold the setup sizes.
		if(screenHeight > screenWidth){
			options = new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.PORTRAIT, new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), camera);
			portrait = true;
			worldFlipped = true;
		} else {
			options = new org.anddev.andengine.c.c.a_2(true, org.anddev.andengine.c.c.b.LANDSCAPE, new org.anddev.andengine.c.c.a.c(screenWidth, screenHeight), camera);
			portrait = false;
			worldFlipped = false;
		}

		options.b().b();

		return new org.anddev.andengine.c.a_2(options);
	}

	public void setReadOnly(boolean value){
		// Read only by createTankLabel, for friend tanks.
		readOnly = value;
	}

	// Unload the current textures and choose new texture sizes for this screen.
	public void rebuildSprites(e_2 textureManager){
		// detachSprites nulls the four atlases; then the sizes are picked from the screen size set
		// by configureCamera. Every later atlas load uses these sizes. Before configureCamera both
		// sizes are 0, so the smallest branch is used.
		detachSprites(textureManager);
		chooseTextureSizes();
	}

	// Load a new background
	public void loadBackground(TankItem tank){
		// First, create a new texture layer to apply resources from
		bgLayer = new PetTextureAtlas(bgTextureWidth, bgTextureHeight, org.anddev.andengine.f.c.f.i);

		// Next, load the three layers from the texture assets folder
		TextureLoader.setBasePath("gfx/backgrounds/");
		// The base path is shared, so every loader sets it right before its own loads. tank.bgTop
		// is loaded into bgBack.
		bgFront = TextureLoader.loadTexture(bgLayer, contextRef.get(), tank.bgFront);
		bgMid = TextureLoader.loadTexture(bgLayer, contextRef.get(), tank.bgMid);
		bgBack = TextureLoader.loadTexture(bgLayer, contextRef.get(), tank.bgTop);

		// Store the background base colors for the parallax layer.
		bgRed = Integer.parseInt(tank.bgColor.substring(0, 2), 16) / 255.0f;
		// bgColor must start with six hex digits RRGGBB. A shorter string throws
		// StringIndexOutOfBoundsException, and other characters throw NumberFormatException.
		// Example: "FF8000" gives 1.0, 0.502 and 0.0.
		bgGreen = Integer.parseInt(tank.bgColor.substring(2, 4), 16) / 255.0f;
		bgBlue = Integer.parseInt(tank.bgColor.substring(4, 6), 16) / 255.0f;
	}

	// Load the HUD textures shared by every tank view.
	private void loadHudTextures(){
		// A new HUD atlas is made on every call, so callers must load their extra buttons after
		// this.
		hudLayer = new PetTextureAtlas(hudTextureWidth, hudTextureHeight, org.anddev.andengine.f.c.f.a);
		TextureLoader.setBasePath("gfx/HUD/");

		backArrowButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "button_back_arrow.png");
		levelStarIcon = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_level_star.png");
		pearlIcon = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_pearl.png");
		coinIcon = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_coin.png");
	}

	// Load the HUD textures plus the button textures of our own tank.
	public void loadButtonTextures(){
		loadHudTextures();

		tankShopButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_tank_shop.png");
		storageButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_storage.png");
		messageButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_message.png");
		cameraButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_camera.png");
		wallpaperButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_wallpaper.png");
	}

	// React to changes to the fish food selection. If we have selected
	// a food item, load it from the graphics folder so you can throw 
	// it on screen.
	public void setFishFood(FoodItem selected){
		// The food texture goes into the HUD atlas rebuilt here, so it must be loaded after it.
		// With null, the previous foodTexture is kept.
		loadButtonTextures();

		selectedFood = selected;
		if(selectedFood != null){
			TextureLoader.setBasePath("gfx/fish_food/");

			String graphic = selectedFood.graphic;
			foodTexture = TextureLoader.loadTiledTexture(hudLayer, contextRef.get(), graphic, 1, 1);
		}
	}

	public void enableExtras(){
		extrasEnabled = true;
	}

	// Load the HUD textures for viewing a tank with the send gift and message buttons.
	public void showOwnTank(){
		// Here cameraButton holds the send-gift icon and wallpaperButton is not loaded. enableGift
		// must come before this for the chest to replace foodTexture. The chest loads from
		// gfx/HUD/, the path loadHudTextures set.
		tradeEnabled = false;
		friendMode = false;
		loadHudTextures();

		// Now load the icons for the send gift and message buttons from the HUD folder
		cameraButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_send_gift.png");
		messageButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_message.png");

		// If there's a new gift available, load a gift chest instead
		if(giftReady)
			foodTexture = TextureLoader.loadTiledTexture(hudLayer, contextRef.get(), "gift_chest.png", 1, 1);
	}

	public void showFriendTank(boolean enabled){
		// wallpaperButton is loaded only when trading is enabled, and createTankLabel reads it
		// only then.
		tradeEnabled = enabled;
		friendMode = true;
		loadHudTextures();

		// Now load the icons for the add friend and message buttons from the HUD folder
		cameraButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_add_as_friend.png");
		messageButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_message.png");

		if(tradeEnabled)
			wallpaperButton = TextureLoader.loadTexture(hudLayer, contextRef.get(), "icon_next_tank.png");

		// If there's a new gift available, load a gift chest instead
		if(giftReady)
			foodTexture = TextureLoader.loadTiledTexture(hudLayer, contextRef.get(), "gift_chest.png", 1, 1);
	}

	public void createFontLayer(){
		// Needs chooseTextureSizes first for the atlas and font sizes.
		Typeface type = BPApplication.getWonkersFont();

		fontLayer = new PetTextureAtlas(fontTextureWidth, fontTextureHeight, org.anddev.andengine.f.c.f.a);
		font = new org.anddev.andengine.f.b.a_2(fontLayer, type, fontSize, true, -1);
	}

	// Load fish sprites for the given map of fish. Returns true if
	// any fish in the map was unknown and is shown as a silhouette.
	public boolean loadFishSprites(Map<String, Integer> counts){
		// Each known id loads one 3x1 tiled sprite. Its Tally stores the sprite's index in
		// fishSprites and goes in the tier given by fish.defaultParallaxLayer, which must be 0 to 4. With an
		// empty map nothing is reloaded, and fishSprites, fishByTier and fishLayer keep their
		// earlier contents.
		fishCounts = new HashMap<String, Integer>(counts);
		silhouetteIndex = -1;

		// Do we have any fish sprites? If so, get ready to put these on the screen.
		if(fishCounts.size() > 0){
			TextureLoader.setBasePath("gfx/fish/");
			fishSprites = new ArrayList<org.anddev.andengine.f.c.d.c>();
			fishLayer = new PetTextureAtlas(fishTextureWidth, fishTextureHeight, org.anddev.andengine.f.c.f.i);
			fishByTier = new ArrayList[5];

			for(int i = 0; i < 5; i++)
				fishByTier[i] = new ArrayList<Tally>();

			// For each type of fish, load the sprite once and keep a count of that fish.
			boolean added = false;
			for(String key : fishCounts.keySet()){
				Collectible fish;

				// The fish might be in our list or not in case of an unknown fish from another player
				if(fishDefinitions != null){
					fish = fishDefinitions.getFish(key);
				} else {
					fishDefinitions = new FishCatalog(contextRef.get().getResources());
					fish = fishDefinitions.getFish(key);
				}

				int total = fishSprites.size();
				if(fish != null){
					fishSprites.add(total, TextureLoader.loadTiledTexture(fishLayer, contextRef.get(), fish.imageName, 3, 1));
					fishByTier[fish.defaultParallaxLayer].add(new Tally(this, fish, fishCounts.get(key), total));
				} else {
					if(silhouetteIndex == -1){
						fish = fishDefinitions.getFish("anthias01").copy();
						fish.imageName = "silhouette.png";
						fish.defaultParallaxLayer = 0;

						// Cache the index of this fish within the tier, instead of the total number of fishes.
						// Otherwise, the index will change as the fish sprites list fills up
						silhouetteIndex = fishByTier[0].size();
						fishSprites.add(total, TextureLoader.loadTiledTexture(fishLayer, contextRef.get(), fish.imageName, 3, 1));
						fishByTier[fish.defaultParallaxLayer].add(new Tally(this, fish, 1, total));
					} else {
						// Every further unknown id adds 1 to the shared silhouette, whatever its
						// count in the map.
						fishByTier[0].get(silhouetteIndex).add(1);
					}

					added = true;
				}
			}

			return added;
		}

		return false;
	}

	// Build the texture atlases and load them, together with the font
	public void attachSprites(e_2 textureManager, org.anddev.andengine.f.b.c fontManager){
		// One exception skips every layer after it; it is logged, not rethrown.
		try {
			if(bgLayer != null){
				bgLayer.a(new org.anddev.andengine.f.c.a.b.a.a_2(1));
				textureManager.a(new org.anddev.andengine.f.c.a_2[]{bgLayer});
			}

			if(hudLayer != null){
				hudLayer.a(new org.anddev.andengine.f.c.a.b.a.a_2(1));
				textureManager.a(new org.anddev.andengine.f.c.a_2[]{hudLayer});
			}

			if(fontLayer != null){
				fontLayer.a(new org.anddev.andengine.f.c.a.b.a.a_2(1));
				textureManager.a(new org.anddev.andengine.f.c.a_2[]{fontLayer});
				fontManager.a(font);
			}

			// Needs loadFishSprites to have run so that fishCounts is set.
			if(fishCounts.size() > 0 && fishLayer != null){
				fishLayer.a(new org.anddev.andengine.f.c.a.b.a.a_2(1));
				textureManager.a(new org.anddev.andengine.f.c.a_2[]{fishLayer});
			}

		} catch(Exception e){
			Logger.logInfo("FAILED TO LOAD TEXTURE: " + e.toString());
		}
	}

	// Select the texture sizes for the new assets to load
	// depending on the screen size.
	private void chooseTextureSizes(){
		// The short side decides: 600 or more gives a 512 font atlas, 480 to 599 gives 256, and
		// below 480 gives 128. fishScale 5.0 versus 3.333 keeps the 480:320 ratio of 1.5. Example:
		// 720x1280 takes the first branch with the 512 font atlas.
		int shortSize = Math.min(screenHeight, screenWidth);

		// Decide on the texture and font sizes
		if(shortSize >= 480){
			// Font and graphic sizes for the tank scene:
			fontSize = 24;
			bgTextureWidth = 512;
			bgTextureHeight = 512;
			fishTextureWidth = 1024;
			fishTextureHeight = 1024;
			hudTextureWidth = 512;
			hudTextureHeight = 256;
			fishScale = 5.0f;
			labelOffsetY = 25.0f;

			if(shortSize >= 600) {
				fontTextureWidth = 512;
				fontTextureHeight = 512;
			}
			else {
				fontTextureWidth = 256;
				fontTextureHeight = 256;
			}
		} else if(shortSize >= 320){
			// Font and graphic sizes for the tank scene:
			fontSize = 16;
			bgTextureWidth = 512;
			bgTextureHeight = 512;
			fishTextureWidth = 1024;
			fishTextureHeight = 512;
			hudTextureWidth = 256;
			hudTextureHeight = 256;
			fishScale = 3.3333333f;
			labelOffsetY = 16.0f;

			fontTextureWidth = 128;
			fontTextureHeight = 128;
		} else {
			// Font and graphic sizes for the tank scene:
			fontSize = 16;
			bgTextureWidth = 512;
			bgTextureHeight = 512;
			fishTextureWidth = 1024;
			fishTextureHeight = 512;
			hudTextureWidth = 256;
			hudTextureHeight = 256;
			fishScale = 3.3333333f;
			labelOffsetY = 15;

			fontTextureWidth = 128;
			fontTextureHeight = 128;

			Logger.logInfo("Attempting to load on a phone with width less than 320!");
		}
	}

	private void detachSprites(e_2 textureManager){
		// Each loaded atlas is unloaded, then all four are nulled so attachSprites skips them
		// until they are reloaded.
		if(bgLayer != null){
			bgLayer.g();
			textureManager.b(bgLayer);
		}
		if(fishLayer != null){
			fishLayer.g();
			textureManager.b(fishLayer);
		}
		if(fontLayer != null){
			fontLayer.g();
			textureManager.b(fontLayer);
		}
		if(hudLayer != null){
			hudLayer.g();
			textureManager.b(hudLayer);
		}

		bgLayer = null;
		fishLayer = null;
		fontLayer = null;
		hudLayer = null;
	}

	/**
	 * Only worldWidth changes here; the screen sizes stay as stored. Example for a 480x800 setup:
	 * turning to landscape gives 800 * 0.6 = 480, and turning back to portrait gives 1333.3 again.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		if(portrait && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			worldWidth = Math.max(screenWidth, screenHeight);

			if(worldFlipped)
				worldWidth *= (screenWidth / (float)screenHeight);

			portrait = false;
		}

		if(!portrait && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			worldWidth = Math.max(screenWidth, screenHeight);

			if(screenHeight > screenWidth)
				worldWidth *= screenHeight / (float)screenWidth;
			else
				worldWidth *= screenWidth / (float)screenHeight;

			portrait = true;
		}
	}

	public void onTouchDown(float x, float y, float position){
		// A touch within 500 ms of the last queued touch throws food, and only while a food is
		// selected. Otherwise the touch makes the fish react.
		if(System.currentTimeMillis() - lastTouchTime < 500 && selectedFood != null){
			dropFoodAt(x, y);
		} else {
			queueTouchedFish(x, y);
		}

		lastScrollPosition = position;
		needsRelayoutFlag = false;
		dragFrames = 0;

		// setSoundListener must have been called before the first touch.
		if(soundListener.get() != null)
			soundListener.get().playSound(6);
	}

	// Throw a piece of fish food towards the nearest fish that can reach it
	private void dropFoodAt(float x, float y){
		boolean placed = false;

		int closestIndex = -1;
		float shortestDistance = Float.MAX_VALUE;
		float time = 60.0f;

		// Clearing the time makes a third quick touch a normal touch again, so each throw needs a
		// fresh double tap.
		lastTouchTime = 0;

		// Find the fish to throw the food at
		for(int i = 0; i < fishes.size(); i++){
			FishSprite vec = fishes.get(i);
			if(!vec.approaching){
				float dx = (x - vec.offsetScale *(camera.h() - worldWidth/2))/worldScaleX - vec.i();
				float dy = y/worldScaleY - vec.j();
				float dist = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

				if(dist < shortestDistance){
					// Travel time for the fish at twice its speed. Example: dist 120 at speed 3
					// gives 20. It stays 60 when no fish is a candidate.
					time = dist / (vec.speed * 2);

					// A deep fish that is not floor bound only takes food that sinks down to its depth
					if(!vec.floorBound && vec.depthRatio >= 0.85){
						// Food sinks 10 world units per unit of travel time from the tap, but
						// never below the bottom limit. A deep free-swimming fish is only chosen
						// when that depth reaches screenHeight * depthRatio. A rejected fish still
						// lowers shortestDistance, so after it only closer fish can be chosen.
						float foodDepth = Math.min((screenHeight - vec.v()/2)/worldScaleY, (y - vec.v()/2)/worldScaleY + 10*time);
						if(foodDepth >= (screenHeight/worldScaleY)*vec.depthRatio)
							closestIndex = i; //found a fish near the food
						shortestDistance = dist;
					} else {
						shortestDistance = dist;
						closestIndex = i;
					}
				}
			}
		}

		float ratio = 0.0f;
		int useIndex = -1;
		if(closestIndex > -1 && closestIndex < fishes.size()){
			if(fishes.get(closestIndex) != null)
				ratio = fishes.get(closestIndex).offsetScale;
		}

		// Use a free food slot, or reuse a pellet that is parked (its paused flag cleared)
		for(int i = 0; i < 5; i++){
			float x_scrolled = (x - ratio*(camera.h()-worldWidth/2))/worldScaleX;
			if(foodPellets[i] == null){
				placed = true;
				foodPellets[i] = new SwimmingFish(x_scrolled, y/worldScaleY, screenHeight/worldScaleY, foodTexture, ratio, worldWidth/2, portrait);
				foodState[i] = 2;
				useIndex = i;
				dropTimes[i] = time;
				break;
			}else if(!foodPellets[i].currentFrameIndex()){ //only reuse pellets that are parked, else we stack food
				placed = true;
				foodPellets[i].offsetScale = ratio;
				foodState[i] = 1;
				foodStartX[i] = x_scrolled;
				foodStartY[i] = y/worldScaleY;
				useIndex = i;
				dropTimes[i] = time;
				break;
			}
		}

		if(closestIndex > -1 && closestIndex < fishes.size() && placed && useIndex >= 0){
			FishSprite vec = fishes.get(closestIndex);

			if(vec != null){
				foodTargetX[useIndex] = (x - vec.offsetScale*(camera.h()-worldWidth/2))/worldScaleX;
				foodTargetY[useIndex] = Math.min((screenHeight - vec.v()/2)/worldScaleY, (y - vec.v()/2)/worldScaleY + 10*time);
				foodTargetIndex[useIndex] = closestIndex;
			}
		}
	}

	// Temporarily queue an action for the given fish on the next scene refresh cycle.
	// By queueing the fish and updating on the GLES thread, we can avoid locking touch events
	// short while any screen changes are occurring.
	private void queueTouchedFish(float x, float y){
		// Every fish that is not approaching is queued, not only those near the tap. touchX/touchY
		// are one pair, so a later touch before the next frame changes where all the queued fish
		// drift.
		lastTouchTime = System.currentTimeMillis();
		touchX = x;
		touchY = y;

		synchronized(touchedFish){
			for(int i = 0; i < fishes.size(); i++){
				if(!fishes.get(i).approaching)
					touchedFish.add(i);
			}
		}
	}

	// React to a scroll input in the game world
	public void onScroll(float scrollPosition){
		float distanceMoved;

		// Dragging starts after six frames that each moved at least 1 unit, or after one jump of
		// more than 10. From then on, taps on fish are ignored until the next touch down clears
		// the flag.
		scrollDelta = scrollPosition - lastScrollPosition;

		// Detect when we have started dragging the screen
		if(dragFrames >= 6 || Math.abs(scrollDelta) > 10)
			needsRelayoutFlag = true;

		// A move that would leave the range screenWidth/2 to worldWidth - screenWidth/2 is dropped
		// whole, not clamped. Example: worldWidth 1333 with a screen width of 480 allows 240 to
		// 1093. screenWidth/2 is integer division.
		distanceMoved = camera.h() - scrollDelta;
		lastScrollPosition = scrollPosition;

		// Keep the camera inside the world
		if(distanceMoved > worldWidth - screenWidth / 2 || distanceMoved < screenWidth / 2)
			distanceMoved = camera.h();

		camera.a(distanceMoved, camera.i());

		if(Math.abs(scrollDelta) >= 1)
			dragFrames++;
	}

	public void centerWorld(){
		camera.a(worldWidth / 2, camera.i());
	}

	// Handle a tap on the gift bobber or on a fish, unless the screen is being dragged.
	public void onTapFish(float x, float y, List<String> food){
		if(!needsRelayoutFlag){
			float dx = 0;

			if(portrait)
				dx = camera.h() - worldWidth / 2;

			if(pearlDrop != null && pearlDrop.containsPoint(x, y) && giftReady){
				// react to bobber touches
				int bonus = r.nextInt(10) + 1;

				// The bobber pays 1 to 10 coins only once, because giftReady is cleared and the
				// bobber is queued for removal on the next frame. The tank listener must also be a
				// ResettableIntMapSource here, and a SettingsListener below.
				if(tankListener.get() != null){
					tankListener.get().addCoins(bonus);
					((ResettableIntMapSource) tankListener.get()).collectTreasure();
				}

				showRewardText(pearlDrop.i(), pearlDrop.j(), bonus, true);
				coins += bonus;
				coinText.a("" + coins);
				synchronized(pendingEffects){
					pendingEffects.add(pearlDrop);
				}
				giftReady = false;
			}

			synchronized(shakenFish){
				for(int i = 0; i < fishes.size(); i++){
					FishSprite vec = fishes.get(i);

					float dxa = vec.offsetScale * dx;
					float xop = dxa * worldScaleX;

					if(vec.containsPoint(x-xop, y) && !vec.approaching){
						// If this fish was being held, tapping it again will restart its motion and reward the player.
						// Otherwise we queue it to dash on the next frame.
						if(vec.isHeld()){
							// bestFood becomes the index of the costliest entry, the first one on
							// ties. With an empty food list it stays -1 and the lookups below
							// throw, so food must be non-empty when a held fish is tapped.
							int bestFood = -1;
							int best = -1;

							vec.release();	//release the hold

							for(int j = 0; j < food.size(); j++){
								FoodItem temp = appRef.get().getFoodDictionary().getFood(food.get(j));

								if(temp.cost > best){
									best = temp.cost;
									bestFood = j;
								}
							}

							// glowFishIndex is -1 when no glow fish was collected, and then no
							// index matches.
							if(i == glowFishIndex){
								// Reward the player with pearls for the glowing fish
								int reward = appRef.get().getFoodDictionary().getFood(food.get(bestFood)).dailyPearlAmount;

								pearls += reward;
								pearlText.a(""+pearls);

								((SettingsListener)tankListener.get()).addPearls(reward);
								((SettingsListener)tankListener.get()).setDailyPearlClaim(false);

								// Add the parallax offset so the text shows up where the fish is drawn
								showRewardText(vec.i() + vec.offsetScale * (camera.h() - worldWidth/2)+vec.d_()/2, vec.j() - 10, reward, false);
							} else {
								// Prioritize food the fish want to eat
								int favorite = -1;
								int favoriteFood = -1;

								for(int j = 0; j < food.size(); j++){
									FoodItem temp = appRef.get().getFoodDictionary().getFood(food.get(j));

									if(temp.cost > favorite && vec.likedItems.contains(food.get(j))){
										favoriteFood = j;
										favorite = temp.cost;
									}
								}

								// The bonus is uniform in min to max inclusive, so max must be at
								// least min or nextInt throws. Example: min 2, max 5 and fishType
								// 3 pay 6 to 15 coins.
								int bonus;
								if(favoriteFood > -1){
									FoodItem betterFood = appRef.get().getFoodDictionary().getFood(food.get(favoriteFood));
									bonus = betterFood.minSpecialReturn + r.nextInt(betterFood.maxSpecialReturn - betterFood.minSpecialReturn + 1);
								} else {
									FoodItem worseFood = appRef.get().getFoodDictionary().getFood(food.get(bestFood));
									bonus = worseFood.minNormalReturn + r.nextInt(worseFood.maxNormalReturn - worseFood.minNormalReturn + 1);
								}
								int cost = bonus * vec.fishType;

								// Reward the player with coins for feeding this fish
								coins += cost;
								coinText.a(""+coins);

								if(tankListener.get() != null)
									tankListener.get().addCoins(cost);

								// Add the parallax offset so the text shows up where the fish is drawn
								showRewardText(vec.i() + vec.offsetScale * (camera.h() - worldWidth/2)+vec.d_()/2, vec.j() - 10, cost, true);
							}

							if(tankListener.get() != null){
								((SettingsListener) tankListener.get()).removeGlowingFish(vec.fishId);
								((SettingsListener) tankListener.get()).setWallpaperChanged(true);
							}

							if(soundListener.get() != null)
								soundListener.get().playSound(11);
						} else {
							shakenFish.add(i);
						}
					}
				}
			}
		}
	}

	// Respond to a tap in the scrolling world view; fish under the tap dash, otherwise nearby fish react
	public void onTapWorld(float x, float y){
		// Unlike onTapFish, approaching fish dash too and drag state is not checked.
		boolean added = false;
		float dx = 0;

		if(portrait)
			dx = camera.h() - worldWidth / 2;

		synchronized(shakenFish){
			for(int i = 0; i < fishes.size(); i++){
				float dr = fishes.get(i).offsetScale * dx;
				float xop = worldScaleX * dr;

				if(fishes.get(i).containsPoint(x-xop, y)){
					shakenFish.add(i);
					added = true;
				}
			}
		}

		if(!added)
			queueTouchedFish(x, y);
	}

	// Set the ratio of world to screen within the current world scroll position
	// 0.0 slides the screen so its left edge aligns with the world 0
	// 0.5 centers the screen on the actual world
	public void panWorld(float position){
		float panPosition;
		// After a rotation since setup, w becomes screenHeight, because the sizes are stored
		// unrotated. Only portrait pans. Position 0 to 1 maps to w/2 to worldWidth - w/2; for
		// example 0.5 with worldWidth 1333 and w 480 gives 666.7.
		int w = screenWidth;

		if(portrait != worldFlipped)
			w = screenHeight;

		if(camera != null && portrait){
			panPosition = w/2 + (worldWidth - w) * position;
			camera.a(panPosition, camera.i());
		}
	}

	// Show factored reward text using the display font.
	private void showRewardText(float x, float y, int gain, final boolean coins){
		// Texts reach the screen through floatingTexts, and are removed through pendingEffects by
		// the finish listener, so the frame handlers do the attaching and detaching. The plural
		// strings take one integer.
		final Resources res = resourcesRef.get();
		String gainText;
		
		if(coins){
			if(gain == 1)
				gainText = res.getString(R.string.basetank_add_coin);
			else
				gainText = String.format(res.getString(R.string.basetank_add_coins), gain);
		} else {
			if(gain == 1)
				gainText = res.getString(R.string.basetank_add_pearl);
			else
				gainText = String.format(res.getString(R.string.basetank_add_pearls), gain);
		}

		org.anddev.andengine.d.f.a_2 popup = new org.anddev.andengine.d.f.a_2(x, y, font, gainText, org.anddev.andengine.g.e.CENTER, gainText.length());

		popup.b(coins ? 1.0f : 0.853f, coins ? 0.843f : 0.853f, coins ? 0.0f : 0.853f);

		final org.anddev.andengine.d.a.i popupEffect = new org.anddev.andengine.d.a.i(
				new org.anddev.andengine.d.a.k(3, coins ? 0.8f : 1.0f, coins ? 1.0f : 1.2f), 
				new org.anddev.andengine.d.a.a_2(3, 1.0f, 0.0f), 
				new org.anddev.andengine.d.a.h(3, y, y - 8)
				);

		// Once the effect finishes, queue the text for removal
		popupEffect.a(new org.anddev.andengine.g.a.f<b_2>(){
			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {
				synchronized(pendingEffects){
					pendingEffects.add(entity);
				} 
			}

			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {

			}
		});

		popup.a(770, 771);
		popup.a(popupEffect);

		synchronized(floatingTexts){
			floatingTexts.add(popup);
		}
	}

	// Create and return a new view of the parallax tank background.
	public Scene createTank(int mode){
		return buildTank(mode, "", 0, 0, 0);
	}

	// Overload for modes that pass a tank name
	public Scene createTankNamed(int mode, String named){
		return buildTank(mode, named, 0, 0, 0);
	}

	// buildTank builds a tank entity from the loaded textures, the fish and the display mode.
	public Scene buildTank(int mode, String name, int one, int two, int three){

		// Order matters. resetTankState creates the lists and scales that the handlers and
		// setupCameraPath use. The handlers read fields, not locals, so they always see the lists
		// of the latest build.
		resetTankState();

		// Create the tank entity in this scene
		final Scene tank = new Scene();

		tank.e(worldScaleX);
		tank.f(worldScaleY);

		// Remove finished effects from the effects layer.
		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame) {
				if(active){
					synchronized(pendingEffects){
						for(b_2 h : pendingEffects)
							effectsLayer.c(h);

						pendingEffects.clear();
					}
				}
			}
		});

		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame){
				if(active && needsRelayout){
					// Once needsRelayout is set while active, the overlay is detached and the
					// field nulled.
					tank.c(tankOverlay);
					tankOverlay = null;
				}
			}
		});

		// Attach queued reward texts to the effects layer.
		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame) {
				if(active){
					synchronized(floatingTexts){
						for(org.anddev.andengine.d.f.a_2 h : floatingTexts)
							effectsLayer.b(h);

						floatingTexts.clear();
					}
				}
			}
		});

		// Start the thrown food and send the target fish after it.
		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame) {
				if(active){
					for(int i = 0; i < 5; i++){
						// Each throw is processed once, since dropTimes is set to -1 afterwards.
						// The tank listener must be a SettingsListener.
						if(dropTimes[i] > 0){
							if(foodState[i] == 1){
								foodPellets[i].a_(foodStartX[i], foodStartY[i]);
								foodPellets[i].swim(dropTimes[i]);
								foodState[i] = -1;
							} else if(foodState[i] == 2){
								effectsLayer.b(foodPellets[i]);
								foodPellets[i].swim(dropTimes[i]);
								foodState[i] = -1;
							}

							if(foodTargetIndex[i] >= 0){
								fishes.get(foodTargetIndex[i]).k();
								fishes.get(foodTargetIndex[i]).swimTo(foodTargetX[i], foodTargetY[i], dropTimes[i], foodTexture.b(), selectedFood.id);
								((SettingsListener)tankListener.get()).addFoodFed(selectedFood.id);

								foodTargetIndex[i] = -1;
							}

							dropTimes[i] = -1f;
						}
					}
				}
			}
		});

		// Although we can't detect taps directly on a moving image like
		// with a button, we can queue taps here and show special effects
		// on them before allowing them to move again.
		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame) {
				if(active){
					synchronized(touchedFish){
						for(int i : touchedFish){
							fishes.get(i).k();
							fishes.get(i).drift(touchX, touchY, camera.h());
						}

						touchedFish.clear();
					}
				}
			}
		});

		// Unlike the other handlers this one ignores active, so queued dashes run while updating
		// is off.
		tank.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a_(float pSecondsElapsedSinceLastFrame) {
				synchronized(shakenFish){
					for(int i : shakenFish){
						fishes.get(i).k();
						fishes.get(i).dash(r.nextFloat() - 0.5f);

						// Restart the swimming animation at a random frame time (320 to 380 ms).
						fishes.get(i).animate((long)(320 + r.nextFloat()*60));
					}

					shakenFish.clear();
				}
			}
		});

		setupCameraPath();
		spawnFish();

		tank.a(mainListener.get());
		tank.a(cameraPath);

		// Initialize whatever is correct for this display mode and player status
		setupTankMode(mode, name);

		// Add the fish to the world layer each animating at a random frame time.
		if(fishCounts.size() > 0){
			for(int i = 0; i < fishes.size(); i++){
				float ranger = 60 * r.nextFloat();
				fishes.get(i).animate((long)(ranger + 320));
				worldLayer.b(fishes.get(i));
			}
		}

		effectsLayer.b(tankOverlay);

		// one, two and three are used only after enableExtras. spawnPearl needs foodTexture, which
		// showOwnTank or showFriendTank set to the chest when giftReady.
		if(extrasEnabled)
			onExtraRewards(one, two, three);

		// If the player has a pending gift, spawn the gift bobber in the tank.
		if(giftReady)
			spawnPearl();

		// Add both layers to the current tank
		tank.b(worldLayer);
		tank.b(effectsLayer);

		centerWorld();

		return tank;
	}

	public void updateStats(int newLevel, int newCoins, int newPearls){
		// Update all of the component items on all of our HUDs for these numbers
		level = newLevel;
		coins = newCoins;
		pearls = newPearls;

		// level is stored zero-based and shown plus one. The texts are null until createHud runs,
		// so before that only the fields change.
		if(levelText != null)
			levelText.a("" + (level + 1));

		if(coinText != null)
			coinText.a("" + coins);

		if(pearlText != null)
			pearlText.a("" + pearls);
	}

	private void resetTankState(){
		startTime = System.currentTimeMillis();
		fishes = new ArrayList<FishSprite>();
		tankOverlay = new ScreenGrabber();
		needsRelayout = false;

		if(highDensity && portrait){
			worldScaleX = 2.0f;
			worldScaleY = 2.0f;
		} else if(portrait){
			worldScaleX = 1.0f;
			worldScaleY = 1.0f;
		} else {
			worldScaleX = 0.75f;
			worldScaleY = 0.75f;
		}

		// Scales are chosen for the orientation that configureCamera saw. When the device has
		// rotated since, X and Y are stretched by the stored aspect ratio. Example: set up at
		// 480x800 portrait and now landscape, X becomes 0.75 * 0.6 = 0.45 and Y becomes 0.75 *
		// 1.667 = 1.25.
		if(portrait != worldFlipped){
			worldScaleX *= (float)screenWidth/screenHeight;
			worldScaleY *= (float)screenHeight/screenWidth;
		}

		foodPellets = new SwimmingFish[5];
		effectsLayer = new ZeroOriginShape();
		worldLayer = new ZeroOriginShape();

		pendingEffects = new ArrayList<b_2>();
		touchedFish = new ArrayList<Integer>();
		shakenFish = new ArrayList<Integer>();
		floatingTexts = new ArrayList<org.anddev.andengine.d.f.a_2>();

		foodStartX = new float[5];
		foodStartY = new float[5];
		foodTargetX = new float[5];
		foodTargetY = new float[5];
		dropTimes = new float[5];
		foodTargetIndex = new int[5];
		foodState = new int[5];

		// -1 means no target and nothing pending. dropTimes start at 0, which the frame handler
		// treats as no throw.
		for(int i = 0; i < 5; i++){
			foodTargetIndex[i] = -1;
			foodState[i] = -1;
		}

		// This replaces the glow counts set by loadPlayerData, so a built tank always uses the
		// tank listener's glowing fish. The tank listener must be set before buildTank.
		setGlowCounts(tankListener.get().getGlowingFish());
	}

	// Create the parallax background from the back, middle and front background layers.
	private void setupCameraPath(){
		cameraPath = new ParallaxLayer(bgRed, bgGreen, bgBlue, worldWidth/2, worldScaleX, portrait);

		// Mid and front layers hang from the screen bottom. At scale 0.75 the factor is 1 - 0.125
		// = 0.875, and the back layer is lifted by 0.125 times bgBack.c(). Parallax factors are 0,
		// 1/6 and 1/3.
		float midHeight = screenHeight - bgMid.c() * (1 - (1-worldScaleY)/2);
		float forHeight = screenHeight - bgFront.c() * (1 - (1-worldScaleY)/2);

		ParallaxSlice farthest = new ParallaxSlice(0, new org.anddev.andengine.d.e.d(0, -(bgBack.c() * ((1-worldScaleY)/2)), bgBack));
		ParallaxSlice midground = new ParallaxSlice(0.5f/3, new org.anddev.andengine.d.e.d(0, midHeight, bgMid));
		ParallaxSlice fishLayers = new ParallaxSlice(1/3f, new org.anddev.andengine.d.e.d(0, forHeight, bgFront));

		midground.setX(worldScaleX);
		fishLayers.setX(worldScaleX);
		farthest.setX(worldScaleX);
		midground.setY(worldScaleY);
		fishLayers.setY(worldScaleY);
		farthest.setY(worldScaleY);

		cameraPath.addLayer(farthest);
		cameraPath.addLayer(midground);
		cameraPath.addLayer(fishLayers);

		cameraPath.setScrollOffset(3.0f);
	}

	// Create the fish sprites for the loaded fish counts at random
	// positions and pick the glowing fish for the daily pearl.
	private void spawnFish(){
		glowFishIndices = new ArrayList<Integer>();

		if(fishCounts != null && fishCounts.size() > 0){
			// Create one sprite for each fish.
			for(int i = 0; i < 5; i++){
				for(int j = 0; j < fishByTier[i].size(); j++){
					Tally entry = fishByTier[i].get(j);
					Collectible fish = entry.item;

					float value = fish.preferredTankZone;
					boolean shadow = fish.tankZoneAbove;
					// 0 for fish not kept above with value 0.85 or more; otherwise 1 plus 0.4 per layer,
					// so layer 4 gives 2.6.
					float driftFactor = value >= 0.85f && !shadow ? 0 : fish.defaultParallaxLayer * 0.4f + 1.0f;

					int max = entry.count;
					float spriteWidth = fishSprites.get(entry.total).b();
					float spriteHeight = fishSprites.get(entry.total).c();

					for(int k = 0; k < max; k++){
						float x = r.nextFloat() * (screenWidth - spriteWidth/10) + worldWidth/2 - screenWidth/2;
						float y;

						// Fish with tankZoneAbove stay above screenHeight * value, others below it. Example:
						// height 800, value 0.3 and sprite height 40 put the others between 240
						// and 760.
						if(shadow){
							y = r.nextFloat() * (screenHeight * value - spriteHeight);
						} else {
							y = r.nextFloat() * (screenHeight * (1-value) - spriteHeight) + screenHeight * value;
						}

						// Within a species the first glowCounts[id] copies glow. Glowing fish
						// start held, which is what makes a tap on them pay out in onTapFish.
						boolean glow = false;

						if(glowCounts.containsKey(fish.itemId)){
							// Only the first fish of a species, up to its glow count, glow.
							glow = k < glowCounts.get(fish.itemId);
						}

						// Account for the camera position on portrait screens
						float virtualWidth = worldWidth;
						// Only a tank set up in portrait and now shown in landscape passes
						// screenWidth.
						if(worldFlipped)
							if(!portrait)
								virtualWidth = screenWidth;

						fishes.add(new FishSprite(x / worldScaleX, y / worldScaleY, fishSprites.get(entry.total).r(), driftFactor, fish.maxSpeed * fishScale, value, shadow, screenWidth, screenHeight, virtualWidth, worldScaleX, worldScaleY, portrait, fish.size, fish.itemId, glow, fish.eatsFood));

						if(glow){
							Logger.logInfo("SPAM SET GLOW!");
							fishes.get(fishes.size() - 1).hold();
						}

						// Pre-store which indices match the glow fish conditions, to help with the daily reward.
						if(dailyPearlClaimed && glow){
							glowFishIndices.add(fishes.size() - 1);
						}
					}
				}
			}

			// Candidates are gathered only when dailyPearlClaimed is true. One is picked at
			// random, otherwise the index is -1.
			if(glowFishIndices.size() > 0){
				glowFishIndex = glowFishIndices.get(r.nextInt(glowFishIndices.size()));
			} else {
				glowFishIndex = -1;
			}

			for (int i = 0; i < fishes.size(); i++) {
				fishes.get(i).wander();
			}
		}
	}

	// Initialize settings that are valid for showing a tank in this mode:
	// 0 - no HUD
	// 1 - own tank buttons
	// 2 - own tank buttons without the wallpaper button
	// 3 - the tank of a friend, with the tank name at the top
	private void setupTankMode(int mode, String tankName){
		if(mode != 0){
			buttonLayer = new org.anddev.andengine.c.a.a.a_2();

			// Add the back button, level, coins, and pearls to all views.
			createHud();

			switch(mode){
			case 1:
				// Mode 1 leaves out the wallpaper button where is_device_kindle is true.
				createButtons(!contextRef.get().getResources().getBoolean(R.bool.is_device_kindle));
				break;
			case 2:
				createButtons(false);
				break;
			case 3:
				createTankLabel(tankName);
				break;
			}

			camera.a(buttonLayer);
		}
	}

	// Create the store and storage buttons on the players own tank
	private void createButtons(boolean wallpaperEnabled){
		org.anddev.andengine.d.e.d storeSprite = new org.anddev.andengine.d.e.d(14, screenHeight-storageButton.c()-14, tankShopButton){
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("STORE SPRITE TOUCHED");
				((GameListener)mainListener.get()).openTankShop();
				return true;
			}
		};

		org.anddev.andengine.d.e.d storageSprite = new org.anddev.andengine.d.e.d(screenWidth-storageButton.b()-14-8, screenHeight-storageButton.c()-14, storageButton){
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("STORAGE SPRITE TOUCHED");
				((GameListener)mainListener.get()).openManageTank();
				return true;
			}
		};

		org.anddev.andengine.d.e.d cameraSprite = new org.anddev.andengine.d.e.d(14, backArrowButton.c()+29, cameraButton) {
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("CAMERA SPRITE TOUCHED");
				((GameListener)mainListener.get()).captureScreen(tankOverlay, worldLayer);
				return true;
			}
		};

		org.anddev.andengine.d.e.d wallpaperSprite = new org.anddev.andengine.d.e.d((screenWidth - storageButton.b())/2, cameraSprite.j(), wallpaperButton){
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("WALLPAPER SPRITE TOUCHED");

				Toast toast = new Toast(contextRef.get());
				TextView popupText = new TextView(contextRef.get());

				popupText.setText(resourcesRef.get().getString(R.string.basetank_tap_warning));
				popupText.setBackgroundColor(0xFF6CB1E0);
				popupText.setPadding(10, 15, 10, 15);
				popupText.setTextSize(18);
				popupText.setTextColor(-1);
				popupText.setTypeface(BPApplication.getWonkersFont());

				toast.setView(popupText);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				((GameListener)mainListener.get()).openWallpaperChooser();
				return true;
			}
		};

		org.anddev.andengine.d.e.d messageSprite = new org.anddev.andengine.d.e.d(screenWidth-storageButton.b()-14-8, cameraSprite.j(), messageButton){
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("WALLPAPER SPRITE TOUCHED");
				((GameListener)mainListener.get()).openTankWall(true, false);
				return true;
			}
		};

		// Create the text labels to go beneath the buttons
		Resources res = resourcesRef.get();

		storageLabel = new org.anddev.andengine.d.f.a_2(storageSprite.i(), storageSprite.j() + storageSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_storage), org.anddev.andengine.g.e.LEFT, 7);
		storageLabel.a_(storageSprite.i() - storageLabel.d_()/2 + storageSprite.d_()/2, storageLabel.j());

		storeLabel = new org.anddev.andengine.d.f.a_2(storeSprite.i(), storeSprite.j() + storeSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_store), org.anddev.andengine.g.e.LEFT, 5);
		storeLabel.a_(storeSprite.i() - storeLabel.d_()/2 + storeSprite.d_()/2, storeLabel.j());

		shareLabel = new org.anddev.andengine.d.f.a_2(cameraSprite.i(), cameraSprite.j() + cameraSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_share), org.anddev.andengine.g.e.LEFT, 5);
		shareLabel.a_(cameraSprite.i() - shareLabel.d_()/2 + cameraSprite.d_()/2, shareLabel.j());

		messageLabel = new org.anddev.andengine.d.f.a_2(messageSprite.i(), wallpaperSprite.j() + wallpaperSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_message), org.anddev.andengine.g.e.LEFT, 9);
		messageLabel.a_(messageSprite.i() - messageLabel.d_()/2 + wallpaperSprite.d_()/2, messageLabel.j());

		wallpaperLabel = new org.anddev.andengine.d.f.a_2(wallpaperSprite.i(), wallpaperSprite.j() + wallpaperSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_wallpaper), org.anddev.andengine.g.e.LEFT, 9);
		wallpaperLabel.a_(wallpaperSprite.i() - wallpaperLabel.d_()/2 + wallpaperSprite.d_()/2, wallpaperLabel.j());

		buttonLayer.a((org.anddev.andengine.d.c.e) storeSprite);//register the touch areas
		buttonLayer.a((org.anddev.andengine.d.c.e) storageSprite);
		buttonLayer.a((org.anddev.andengine.d.c.e) cameraSprite);

		buttonLayer.b((b_2) storeSprite);
		buttonLayer.b((b_2) storageSprite);
		buttonLayer.b((b_2) cameraSprite);

		buttonLayer.b((b_2) storageLabel);
		buttonLayer.b((b_2) storeLabel);
		buttonLayer.b((b_2) shareLabel);


		// The wallpaper button and its label are added only when enabled; the message button is
		// always added.
		if(wallpaperEnabled){
			buttonLayer.b((b_2) wallpaperSprite);
			buttonLayer.b((b_2) wallpaperLabel);
			buttonLayer.a((org.anddev.andengine.d.c.e) wallpaperSprite);
		}

		buttonLayer.a((org.anddev.andengine.d.c.e) messageSprite);
		buttonLayer.b((b_2) messageSprite);
		buttonLayer.b((b_2) messageLabel);
	}

	private void createTankLabel(String name){
		Resources res = resourcesRef.get();

		// Names over 16 characters are cut to 16 and followed by "...". The format string takes
		// the name and that suffix. createHud must run first because coinText is read below.
		if(name.length() > 16){
			name = String.format(res.getString(R.string.basetank_tank_label), name.substring(0, 16), "...");
		} else {
			name = String.format(res.getString(R.string.basetank_tank_label), name, "");
		}

		org.anddev.andengine.d.f.a_2 tankName = new org.anddev.andengine.d.f.a_2(screenWidth / 2, coinText.j() + coinText.v() + 8, font, name, org.anddev.andengine.g.e.CENTER, 26);
		tankName.a_(screenWidth - tankName.d_() - 14, tankName.j());
		buttonLayer.b((b_2) tankName);

		// The gift or add friend button is left out only on a friend's tank in read-only mode.
		if(!friendMode || !readOnly){
			friendButton = new org.anddev.andengine.d.e.d(14, tankName.j() + tankName.v() + 8, cameraButton){
				@Override public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
					Logger.logInfo("CAMERA SPRITE TOUCHED");
					if(!friendMode){
						((SceneController) mainListener.get()).openGifting();
					} else {
						((SceneController) mainListener.get()).sendFriendRequest();
						buttonLayer.b((org.anddev.andengine.d.c.e) friendButton);
					}

					return true;
				}
			};

			String shareText = friendMode ? res.getString(R.string.tankAddFrnd) : res.getString(R.string.tankSendGift);
			shareLabel = new org.anddev.andengine.d.f.a_2(friendButton.i(), friendButton.j() + friendButton.v() - labelOffsetY, font, shareText, org.anddev.andengine.g.e.CENTER, 20);
			// The label's x never goes below 0.
			shareLabel.a_(Math.max(0, friendButton.i() - shareLabel.d_()/2 + friendButton.d_()/2), shareLabel.j());

			buttonLayer.a((org.anddev.andengine.d.c.e) friendButton);
			buttonLayer.b((b_2) friendButton);
			buttonLayer.b((b_2) shareLabel);
		}

		// Add the message and next tank buttons to the HUD.
		Logger.logInfo("TANK TITLE POS = " + tankName.i() + "," + tankName.j());
		org.anddev.andengine.d.e.d messageSprite = new org.anddev.andengine.d.e.d(screenWidth-14-messageButton.b(), tankName.j() + tankName.v(), messageButton){
			@Override 
			public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				Logger.logInfo("WALLPAPER SPRITE TOUCHED");
				((SceneController)mainListener.get()).openTankWall(false, !tradeEnabled);
				return true;
			}
		};

		messageLabel = new org.anddev.andengine.d.f.a_2(messageSprite.i(), messageSprite.j() + messageSprite.v() - labelOffsetY, font, res.getString(R.string.basetank_message), org.anddev.andengine.g.e.LEFT, 9);
		messageLabel.a_(messageSprite.i() - messageLabel.d_()/2 + messageSprite.d_()/2, messageLabel.j());

		buttonLayer.a((org.anddev.andengine.d.c.e) messageSprite);
		buttonLayer.b((b_2) messageSprite);
		buttonLayer.b((b_2) messageLabel);

		if(tradeEnabled){
			org.anddev.andengine.d.e.d tradeSprite = new org.anddev.andengine.d.e.d((screenWidth-wallpaperButton.b())/2, tankName.j() + tankName.v(), wallpaperButton){
				@Override 
				public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
					if(!tradeEnabled){
						((GameListener)mainListener.get()).openWallpaperChooser();
					} else if(!giftSent){
						giftSent = true;
						((SceneController)mainListener.get()).requestRandomTank();
					}

					return true;
				}
			};

			String tradeString = tradeEnabled ? res.getString(R.string.tankNextTank) : res.getString(R.string.tankTrading);
			wallpaperLabel = new org.anddev.andengine.d.f.a_2(tradeSprite.i(), messageSprite.j() + messageSprite.v() - labelOffsetY, font, tradeString, org.anddev.andengine.g.e.LEFT, 15);
			wallpaperLabel.a_(tradeSprite.i() - wallpaperLabel.d_()/2 + tradeSprite.d_()/2, wallpaperLabel.j());

			buttonLayer.a((org.anddev.andengine.d.c.e) tradeSprite);
			buttonLayer.b((b_2) tradeSprite);
			buttonLayer.b((b_2) wallpaperLabel);
		}
	}

	private void onExtraRewards(int one, int two, int three){
	}

	private void spawnPearl(){
		// Place the gift bobber at a random spot in the upper part of the screen
		float x = r.nextFloat() * (screenWidth - foodTexture.b()) + worldWidth/2 - screenWidth/2;
		// y runs from 0.2 of the screen height up to 0.7 of it minus foodTexture.c(); a height of
		// 800 gives 160 to 560 minus that. Speed is 5 to 25.
		float y = r.nextFloat() * (screenHeight * 0.5f - foodTexture.c()) + screenHeight * 0.2f;
		float speed = r.nextFloat() * 20 + 5;

		pearlDrop = new Bobber(x / worldScaleX, y / worldScaleY, foodTexture, speed);
		pearlDrop.setupTweens();

		effectsLayer.b(pearlDrop);
	}

	// Add the back button, level, coins and pearls to the HUD
	private void createHud(){
		org.anddev.andengine.d.e.d backSprite = new org.anddev.andengine.d.e.d(14 + 8, 19, backArrowButton){
			@Override public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.e() != MotionEvent.ACTION_UP) return true;
				mainListener.get().closeTank();
				return true;
			}
		};

		org.anddev.andengine.d.e.d levelStar = new org.anddev.andengine.d.e.d(14+backSprite.d_()+10, 6, levelStarIcon);

		levelText = new org.anddev.andengine.d.f.a_2(levelStar.i(), levelStar.v() / 2 + 6, font, ""+(level+1), org.anddev.andengine.g.e.LEFT, 3);
		levelText.a_(levelStar.i() - levelText.d_()/2+levelStar.d_()/2, levelStar.j() + levelStar.v()/2 - levelText.v()/2);

		pearlText = new org.anddev.andengine.d.f.a_2(0, 29.5f, font, ""+pearls, org.anddev.andengine.g.e.LEFT, 6);
		org.anddev.andengine.d.e.d pearlSprite = new org.anddev.andengine.d.e.d(screenWidth-14-100-pearlText.d_(), 19, pearlIcon);
		pearlText.a_(pearlSprite.i() + pearlSprite.d_() + 5, pearlText.j());

		coinText = new org.anddev.andengine.d.f.a_2(0, 29.5f, font, ""+coins, org.anddev.andengine.g.e.LEFT, 6);
		org.anddev.andengine.d.e.d coinSprite = new org.anddev.andengine.d.e.d(pearlSprite.i()-coinText.d_()-coinIcon.b()-15, 19, coinIcon);
		coinText.a_(coinSprite.i() + coinSprite.d_() + 5, coinText.j());

		buttonLayer.a((org.anddev.andengine.d.c.e) backSprite);

		buttonLayer.b((b_2) backSprite);
		buttonLayer.b((b_2) levelStar);
		buttonLayer.b((b_2) coinSprite);
		buttonLayer.b((b_2) pearlSprite);

		buttonLayer.b((b_2) levelText);
		buttonLayer.b((b_2) coinText);
		buttonLayer.b((b_2) pearlText);
	}

	// Detect motion of the device and force the fish to dash if changed enough
	public void onSensorChanged(SensorEvent e){
		// Only accelerometer events are read; all other sensor types are ignored.
		if(e.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			long currentTime = System.currentTimeMillis();

			// Readings are sampled at most once per 100 ms. startTime is the sample clock and is
			// also reset in the constructor and in resetTankState, so the first sample after a
			// build waits 100 ms.
			if ((currentTime - startTime) > 100){  
				long diffTime = (currentTime - startTime);  
				startTime = currentTime;  
				accelX = e.values[0];   
				accelY = e.values[1];  
				accelZ = e.values[2];  

				// The three deltas are summed with their signs before abs, so changes in opposite
				// directions cancel. Example: 120 ms since the last sample and deltas of 10, 3 and
				// 2 give 15 / 120 * 10000 = 1250, above the 1000 threshold. The first sample
				// compares against the zero initial values.
				float speed = Math.abs(accelX - lastAccelX + (accelY - lastAccelY) + (accelZ - lastAccelZ)) / diffTime * 10000;  

				if (speed > 1000){
					Logger.logInfo("Shaking works? Speed = " + speed);
					if(fishes != null){
						// Queue every fish that is not already dashing
						synchronized(shakenFish){
							for(int i = 0; i < fishes.size(); i++){
								if(!fishes.get(i).dashing)
									shakenFish.add(i);
							}
						}
					}
				}   

				lastAccelX = accelX;  
				lastAccelY = accelY;
				lastAccelZ = accelZ;
			}
		}
	}

	public void enableGift(){
		// Must be set before showOwnTank or showFriendTank and before buildTank for the chest and
		// bobber to appear.
		giftReady = true;
	}

	// Move the friend button and its label off-screen
	public void hideFriendButtons(){
		if(friendButton != null)
			friendButton.a_(-100, -100);

		if(shareLabel != null)
			shareLabel.a_(-100, -100);
	}


}
