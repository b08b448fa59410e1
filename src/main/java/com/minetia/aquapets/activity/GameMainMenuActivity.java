/*
 * Runs the main menu screen. A fishing loop on the Handler moves through the states IDLE, THROW,
 * WAIT, NIBBLE (back to WAIT), BITE, PULL and back to IDLE: timed Runnables step the states
 * forward, and taps on the fishing area hook, scare off or land the fish. Energy, coins, level and
 * the current rod and bait live in the shared playerData, which is refreshed every minute and
 * saved after each cast. Server events are sorted into news, friend, refund and gift lists that
 * drive the cards and dialogs. onResume binds the notification service and starts the tickers;
 * onPause stops them. Dialogs are removed before each show, so onCreateDialog reads the current
 * head of each list.
 */
package com.minetia.aquapets.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Bait;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.Gift;
import com.minetia.aquapets.game.GiftType;
import com.minetia.aquapets.game.ItemCount;
import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.game.Tips;
import com.minetia.aquapets.servercommunication.FriendRequestEvent;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.servercommunication.NewsEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.ServerEventListener;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.servercommunication.TapjoyEvent;
import com.minetia.aquapets.utilities.BPActivity;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.FacebookShareHandler;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.StringUtils;
import com.minetia.aquapets.widgets.CustomDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The hub of the game: the fisherman on the water with the cast, wait, nibble, bite and pull,
 * the coin/pearl/level bar with energy, the buttons to every other screen, and the cards of the
 * server's events (news, friend requests, gifts, refunds) claimed through dialogs.
 */
public class GameMainMenuActivity extends BPActivity implements ServerEventListener, View.OnClickListener {
	/**
	 * Read by the dismiss listener of dialog 11, which reopens the tip dialog once when this flag
	 * is set.
	 */
	public static boolean pendingTutorialDialog = false;
	/**
	 * Read by the dismiss listener of dialog 10, which then opens the currency shop and clears the
	 * flag.
	 */
	public static boolean noPearlsPending = false;
	public static boolean returningFromOAuth = false;
	public static boolean twitterSuccess = false;
	/**
	 * Set through setDiscrepencyDetected and consumed once by the next onResume, which shows
	 * dialog 14.
	 */
	static boolean discrepancyDetected = false;

	/**
	 * Energy regenerates one point per ENERGY_INTERVAL of 300000 ms, which is five minutes, up to
	 * MAX_ENERGY.
	 */
	static final int MAX_ENERGY = 10;
	static final long ENERGY_INTERVAL = 300000L;
	/**
	 * Levels are zero-based and shown plus one, so the cap of 998 reads as level 999 on screen.
	 */
	static final int MAX_LEVEL = 998;

	// fishing states; the number is also the fishermanFrames slot shown
	static final int IDLE = 0, THROW = 1, WAIT = 2, NIBBLE = 3, BITE = 4, PULL = 5;

	/**
	 * Each pending flag asks setupEventUI to open the dialog for the head of its list after the
	 * lists are rebuilt.
	 */
	BPApplication app;
	boolean newsDialogPending, friendDialogPending, refundDialogPending, giftDialogPending;
	boolean dialogOpen, showingFoodNotification;
	/**
	 * These four lists are cleared and refilled on every setupEventUI; the dialogs and cards only
	 * ever use index 0.
	 */
	List<ServerEvent> newsEvents = new ArrayList<ServerEvent>();
	List<FriendRequestEvent> friendRequestEvents = new ArrayList<FriendRequestEvent>();
	List<GiftEvent> refundEvents = new ArrayList<GiftEvent>();
	List<GiftEvent> giftEvents = new ArrayList<GiftEvent>();
	// Inactive events handed over by EventLoadTask (from its background thread).
	Map<String, ServerEvent> pendingEvents = new ConcurrentHashMap<String, ServerEvent>();

	TextView maxLevelText;
	TextView coinText, pearlText, levelText, energyText, timeText, rodText, statusText;
	Button newsCard, friendCard, giftCard, refundCard, foodCard, bragButton;
	ImageView fishermanImage;
	ProgressBar castMeter, loadingSpinner;
	View menuLayout;
	/**
	 * One animation per fishing state, indexed by the state constant, so fishingState can be
	 * passed straight to showFisherman.
	 */
	AnimationDrawable[] fishermanFrames = new AnimationDrawable[6];
	Handler handler;
	FacebookShareHandler shareHandler;

	/**
	 * meterValue stays in 0..100; meterStep is the direction, +1 or -1; castBonus comes from the
	 * cast tier and is read in drawFish; nibblesLeft counts the nibbles left before the bite.
	 */
	int fishingState = IDLE;
	int meterValue, meterStep = 1;
	int castBonus, nibblesLeft;
	/**
	 * lastCatch is null until the first catch; the brag upload reads it. pendingAchievement is
	 * read by dialog 24.
	 */
	Collectible lastCatch;
	ShopItem pendingAchievement;
	final Random random = new Random();

	/**
	 * On connect it sends message 1 with a reply Messenger on this screen's handler, so the
	 * service can post back. onPause sends message 2 before unbinding. A RemoteException only
	 * drops that one message.
	 */
	Messenger serviceMessenger;
	boolean serviceBound;
	final ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceMessenger = new Messenger(service);
			try {
				Message msg = Message.obtain(null, 1);
				msg.replyTo = new Messenger(handler);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			serviceMessenger = null;
		}
	};

	/**
	 * Both undo the spinner that shareCatch shows; the second also hides the brag button.
	 */
	Runnable restoreMenuRunnable = () -> {
		loadingSpinner.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
	};
	Runnable hideLoadingRunnable = () -> {
		loadingSpinner.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		bragButton.setVisibility(View.GONE);
	};
	Runnable refreshTimeRunnable = () -> refreshStatus();
	/**
	 * Each ticker reposts itself, every 60 s for the status and every 50 ms for the meter, until
	 * removeCallbacks stops it. Posting one a second time starts a second chain.
	 */
	final Runnable refreshTicker = () -> {
		refreshStatus();
		handler.postDelayed(this.refreshTicker, 60000);
	};
	final Runnable meterTick = () -> {
		moveMeter();
		handler.postDelayed(this.meterTick, 50);
	};
	/**
	 * Held as fields so that loseFish and reelIn can cancel exactly these instances;
	 * removeCallbacks only matches the same Runnable object.
	 */
	final Runnable startWaiting = () -> startWaiting();
	final Runnable nextNibbleOrBite = () -> nibbleOrBite();
	final Runnable fishGotAway = () -> loseFish(R.string.menu_too_late);

	/**
	 * Only sets the flag; the dialog waits for the next onResume.
	 */
	public static void setDiscrepencyDetected() {
		discrepancyDetected = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		app = (BPApplication) getApplication();
		// The handler must exist before any Runnable is posted and before the service connects,
		// because the reply Messenger wraps it.
		handler = new MenuHandler(this);
		shareHandler = new FacebookShareHandler(this);

		coinText = (TextView) findViewById(R.id.cointext);
		pearlText = (TextView) findViewById(R.id.pearltext);
		levelText = (TextView) findViewById(R.id.leveltext);
		maxLevelText = (TextView) findViewById(R.id.maxLevelText);
		energyText = (TextView) findViewById(R.id.energyText);
		timeText = (TextView) findViewById(R.id.timeText);
		rodText = (TextView) findViewById(R.id.rodText);
		statusText = (TextView) findViewById(R.id.statusText);
		fishermanImage = (ImageView) findViewById(R.id.fishermanImage);
		castMeter = (ProgressBar) findViewById(R.id.castMeter);
		loadingSpinner = (ProgressBar) findViewById(R.id.loadingSpinner);
		menuLayout = findViewById(R.id.menuLayout);
		newsCard = (Button) findViewById(R.id.newsCard);
		friendCard = (Button) findViewById(R.id.friendCard);
		giftCard = (Button) findViewById(R.id.giftCard);
		refundCard = (Button) findViewById(R.id.refundCard);
		foodCard = (Button) findViewById(R.id.foodCard);
		bragButton = (Button) findViewById(R.id.bragButton);
		for (TextView t : new TextView[] { coinText, pearlText, levelText, maxLevelText, energyText, timeText, rodText, statusText }) {
			t.setTypeface(BPApplication.getWonkersFont());
		}

		// These views all route to this class's onClick. The energy, refund and gift cards get
		// their own listeners here, and friendCard gets one in setupEventUI that matches its
		// current head event.
		int[] buttons = { R.id.fishingArea, R.id.CurrencyBar, R.id.baitButton, R.id.rodButton, R.id.tankButton,
				R.id.fishopediaButton, R.id.achievementsButton, R.id.socialButton, R.id.settingsButton, R.id.helpButton,
				R.id.bragButton, R.id.newsCard, R.id.foodCard };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.energyButton).setOnClickListener(new EnergyButtonClick(this));
		refundCard.setOnClickListener(new RefundCardClick(this));
		giftCard.setOnClickListener(new GiftCardClick(this));

		// The slots are filled with empty drawables first, so showFisherman never gets null while
		// AnimationLoadTask is still loading the real frames.
		for (int i = 0; i < fishermanFrames.length; i++) {
			fishermanFrames[i] = new AnimationDrawable();
		}
		AnimationLoadTask animationLoader = new AnimationLoadTask();
		animationLoader.setReferences(getApplicationContext(), this);
		animationLoader.execute();

		musicPlayer = app.musicPlayer;
		musicPlayer.prepare(this, R.raw.aquapets_shopping_v1);
		musicPlayer.setVolume(0.2F, 0.2F);
		musicPlayer.setLooping(Boolean.valueOf(true));

		// Events kept from earlier sessions, then whatever the server has now.
		setupEventCardButtons(NotificationService.getPendingEvents());
		// A successful friend-list reply runs setupEventCardButtons again in onResponse, which
		// picks up events that arrived in the meantime.
		ServerApi.getFriendList(app, this);

		// The flag is consumed once: the tip dialog opens on the first menu after it was set.
		if (BPApplication.isTutorialShown) {
			BPApplication.isTutorialShown = false;
			showDialogIfActive(11);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service is started only if not yet created, then bound on every resume; serviceBound
		// lets onPause unbind exactly once.
		Intent svc = new Intent(getApplicationContext(), NotificationService.class);
		if (!NotificationService.isServiceCreated()) getApplicationContext().startService(svc);
		bindService(svc, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
		handler.post(refreshTicker);
		// The meter only restarts here when idle. In the other states the meter is either stopped
		// on purpose or, in PULL, was started by handleBiteAttempt.
		if (fishingState == IDLE) handler.post(meterTick);
		setupEventUI();
		if (discrepancyDetected) {
			discrepancyDetected = false;
			showDialogIfActive(14);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Message 2 is sent before unbinding, and only if the connection had delivered a
		// Messenger.
		if (serviceBound) {
			if (serviceMessenger != null) {
				try {
					serviceMessenger.send(Message.obtain(null, 2));
				} catch (RemoteException e) {
				}
			}
			unbindService(serviceConnection);
			serviceBound = false;
		}
		// Both tickers stop while paused, so no status or meter updates run against a hidden
		// screen.
		handler.removeCallbacks(refreshTicker);
		handler.removeCallbacks(meterTick);
	}

	@Override
	protected void showDialogIfActive(int id) {
		// Dialogs are built anew each time, so they show the current event.
		removeDialog(id);
		// removeDialog discards the cached instance, so the superclass's show path calls
		// onCreateDialog again.
		super.showDialogIfActive(id);
	}

	// ---- menu

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps on the water depend on the state: IDLE casts, PULL reels in, THROW is ignored, and
		// WAIT, NIBBLE and BITE are posted to the handler as a BiteAttemptRunnable. The early
		// return skips the button sound.
		if (id == R.id.fishingArea) {
			if (fishingState == IDLE) {
				castLine();
			} else if (fishingState == PULL) {
				reelIn();
			} else if (fishingState != THROW) {
				handler.post(new BiteAttemptRunnable(this));
			}
			return;
		}
		// Every other button plays click sound 5 before acting.
		soundManager.playSound(5);
		if (id == R.id.CurrencyBar) {
			startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class));
		} else if (id == R.id.baitButton) {
			startActivity(new Intent(getApplicationContext(), BaitShopActivity.class));
		} else if (id == R.id.rodButton) {
			startActivity(new Intent(getApplicationContext(), RodShopActivity.class));
		} else if (id == R.id.tankButton || id == R.id.foodCard) {
			// The tank button and the food card both open the tank and clear the food notice; the
			// card hides on the next setupEventUI.
			showingFoodNotification = false;
			startActivity(new Intent(getApplicationContext(), GameCanvasActivity.class));
		} else if (id == R.id.fishopediaButton) {
			startActivity(new Intent(getApplicationContext(), FishAchievementActivity.class));
		} else if (id == R.id.achievementsButton) {
			// Runs on a new thread and is given the handler for its results.
			new Thread(new PostAchievementsTask(this, handler)).start();
		} else if (id == R.id.socialButton) {
			// A player with no profile icon picks one of the fish caught first; the icon screen then
			// opens the social screen.
			startActivity(new Intent(getApplicationContext(), StringUtils.isBlank(SessionState2.getUserIcon())
					&& playerData.numFishUnlocked() > 0 ? IconSelectionActivity.class : SocialActivity.class));
		} else if (id == R.id.settingsButton) {
			startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
		} else if (id == R.id.helpButton) {
			showDialogIfActive(11);
		} else if (id == R.id.bragButton) {
			shareCatch();
		} else if (id == R.id.newsCard) {
			showDialogIfActive(20);
		}
	}

	void refreshStatus() {
		long now = System.currentTimeMillis();
		// Worked example: energy 7 and lastEnergyAwarded 720000 ms ago gives gained 2, energy 9,
		// and the timestamp moves forward by 600000, which keeps the two spare minutes as credit.
		// At full energy the clock is pinned to now, so no backlog builds up.
		if (playerData.energy >= MAX_ENERGY) {
			playerData.lastEnergyAwarded = now;
		} else {
			int gained = (int) ((now - playerData.lastEnergyAwarded) / ENERGY_INTERVAL);
			if (gained > 0) {
				// Math.min keeps a long absence from pushing energy past MAX_ENERGY.
				playerData.energy = Math.min(MAX_ENERGY, playerData.energy + gained);
				playerData.lastEnergyAwarded += gained * ENERGY_INTERVAL;
			}
		}
		coinText.setText(String.valueOf(playerData.coins));
		pearlText.setText(String.valueOf(playerData.pearls));
		levelText.setText(String.format(resources.getString(R.string.menu_level), playerData.level + 1));
		maxLevelText.setVisibility(playerData.level >= MAX_LEVEL ? View.VISIBLE : View.INVISIBLE);
		energyText.setText(String.format(resources.getString(R.string.menu_energy), playerData.energy, MAX_ENERGY));
		// The timeOfDay value indexes the four label strings in order.
		timeText.setText(resources.getString(new int[] { R.string.menu_morning, R.string.menu_day, R.string.menu_evening, R.string.menu_night }[timeOfDay()]));
		RodData rod = app.getRodDictionary().getRod(playerData.currentRod);
		Bait bait = app.getBaitDictionary().getBait(playerData.currentBait);
		rodText.setText(String.format(resources.getString(R.string.menu_rod_bait), rod.name, bait.name, playerData.getBaitQuantity(bait.id)));
	}

	/** 0 morning (5-10 h), 1 day (11-16 h), 2 evening (17-20 h), 3 night. */
	int timeOfDay() {
		// The hour comes from the device's local calendar; for example 21:00 and 04:00 both fall
		// through to 3.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 5 && hour < 11) return 0;
		if (hour >= 11 && hour < 17) return 1;
		if (hour >= 17 && hour < 21) return 2;
		return 3;
	}

	void animatePearlChange(int delta) {
		// Shows the new total, not the delta, fading from 0.2 to full opacity over 600 ms.
		pearlText.setText(String.valueOf(playerData.pearls));
		pearlText.startAnimation(new AlphaAnimation(0.2f, 1.0f));
		pearlText.getAnimation().setDuration(600);
	}

	void animateCoinChange(int delta) {
		coinText.setText(String.valueOf(playerData.coins));
		coinText.startAnimation(new AlphaAnimation(0.2f, 1.0f));
		coinText.getAnimation().setDuration(600);
	}

	void refillEnergy() {
		// Restarts the regeneration clock at now, saves, and redraws the bar.
		playerData.energy = MAX_ENERGY;
		playerData.lastEnergyAwarded = System.currentTimeMillis();
		app.savePlayerData(playerData);
		refreshStatus();
	}

	// ---- fishing

	void showFisherman(int slot) {
		AnimationDrawable frames = fishermanFrames[slot];
		fishermanImage.setImageDrawable(frames);
		// Stopping before starting restarts the animation from its first frame even when the same
		// drawable is shown again.
		frames.stop();
		frames.start();
	}

	void resetFishermanAnimation() {
		showFisherman(fishingState);
	}

	/** The meter runs back and forth over 0-100 by the rod's speed, give or take its variance. */
	void moveMeter() {
		RodData rod = app.getRodDictionary().getRod(playerData.currentRod);
		// Example: meterSpeed 6 and meterVariance 2 give a step of 3 to 5 per 50 ms tick.
		// meterVariance must be at least 0, or nextInt throws.
		int step = rod.meterSpeed / 2 + random.nextInt(rod.meterVariance + 1);
		meterValue += meterStep * step;
		// At either end the value is clamped and the direction flips, so the meter sweeps back and
		// forth.
		if (meterValue >= 100) {
			meterValue = 100;
			meterStep = -1;
		} else if (meterValue <= 0) {
			meterValue = 0;
			meterStep = 1;
		}
		castMeter.setProgress(meterValue);
	}

	/** 0 good, 1 excellent, 2 amazing, 3 perfect: how near the meter is to its end. */
	int meterTier() {
		// Example: 96 gives 3, 80 gives 2, 50 to 79 gives 1, and anything under 50 gives 0.
		if (meterValue >= 95) return 3;
		if (meterValue >= 80) return 2;
		if (meterValue >= 50) return 1;
		return 0;
	}

	void castLine() {
		// Bait is checked before energy. Neither check spends anything, and dialog 10 goes through
		// showDialog, so its cached instance is reused.
		if (playerData.getBaitQuantity(playerData.currentBait) <= 0) {
			showDialogIfActive(21);
			return;
		}
		if (playerData.energy <= 0) {
			showDialog(10);
			return;
		}
		// When spending from full energy the regeneration clock starts at the moment of the cast,
		// not at the last minute tick.
		if (playerData.energy >= MAX_ENERGY) playerData.lastEnergyAwarded = System.currentTimeMillis();
		playerData.energy--;
		playerData.addBaitToInventory(playerData.currentBait, -1);
		// The meter is stopped first, so meterTier reads the value the player tapped on.
		handler.removeCallbacks(meterTick);
		int tier = meterTier();
		RodData rod = app.getRodDictionary().getRod(playerData.currentRod);
		// The rod's hidden bonus: all of maxBonus for a perfect cast, none for a good one.
		castBonus = rod.maxBonus * tier / 3;
		// Sounds 21 to 24 match the four cast tiers.
		soundManager.playSound(21 + tier);
		soundManager.playSound(28);
		statusText.setText(resources.getString(new int[] { R.string.menu_throw_good, R.string.menu_throw_excellent, R.string.menu_throw_amazing, R.string.menu_throw_perfect }[tier]));
		bragButton.setVisibility(View.GONE);
		setFishingState(THROW);
		refreshStatus();
		// 0, 1 or 2 nibbles come before the bite.
		nibblesLeft = random.nextInt(3);
		// The throw animation gets 880 ms before the wait begins.
		handler.postDelayed(startWaiting, 880);
	}

	void setFishingState(int state) {
		fishingState = state;
		showFisherman(state);
	}

	void startWaiting() {
		setFishingState(WAIT);
		statusText.setText(R.string.menu_waiting);
		// Each wait lasts 1000 to 2999 ms.
		handler.postDelayed(nextNibbleOrBite, 1000 + random.nextInt(2000));
	}

	void nibbleOrBite() {
		// A nibble returns to WAIT after 500 ms and draws a fresh wait. The bite gives the player
		// 2000 ms to tap before fishGotAway fires.
		if (nibblesLeft > 0) {
			nibblesLeft--;
			setFishingState(NIBBLE);
			statusText.setText(R.string.menu_nibble);
			soundManager.playSound(26);
			handler.postDelayed(startWaiting, 500);
		} else {
			setFishingState(BITE);
			statusText.setText(R.string.menu_bite);
			soundManager.playSound(25);
			handler.postDelayed(fishGotAway, 2000);
		}
	}

	/**
	 * The player's tap while the line is out: on a bite the fish is hooked and the pull begins,
	 * before it (waiting or a nibble) the fish is scared off.
	 */
	void handleBiteAttempt() {
		// The BITE check comes first. Hooking cancels the bite timeout, restarts the meter from 0
		// going up, and allows 5000 ms to reel in.
		if (fishingState == BITE) {
			handler.removeCallbacks(fishGotAway);
			soundManager.playSound(9);
			setFishingState(PULL);
			statusText.setText(R.string.menu_pulling);
			soundManager.playSound(27);
			meterValue = 0;
			meterStep = 1;
			handler.post(meterTick);
			handler.postDelayed(fishGotAway, 5000);
		} else if (fishingState == WAIT || fishingState == NIBBLE) {
			loseFish(R.string.menu_too_early);
		}
	}

	void loseFish(int messageId) {
		// Every pending step is cancelled, so no stale Runnable changes the state after the reset.
		// The catch streak in luck also goes back to 0.
		handler.removeCallbacks(startWaiting);
		handler.removeCallbacks(nextNibbleOrBite);
		handler.removeCallbacks(fishGotAway);
		handler.removeCallbacks(meterTick);
		soundManager.playSound(7);
		playerData.luck = 0;
		statusText.setText(messageId);
		endCast();
	}

	void endCast() {
		// Back to idle, the meter restarts from 0 going up, and the spent energy and bait are
		// saved.
		setFishingState(IDLE);
		meterValue = 0;
		meterStep = 1;
		handler.post(meterTick);
		app.savePlayerData(playerData);
	}

	/** The tap during the pull lands the fish; the meter's tier is the pull result. */
	void reelIn() {
		// The pull timeout and meter stop first, so the frozen meter value picks the pull tier and
		// sounds 13 to 16.
		handler.removeCallbacks(fishGotAway);
		handler.removeCallbacks(meterTick);
		int pullTier = meterTier();
		soundManager.playSound(13 + pullTier);
		catchFish(drawFish(), pullTier);
	}

	/**
	 * One of the current rod's loot tables for the time of day, picked by weight, then a rarity
	 * rolled from the bait's rates (each bonus point moves the roll 5 towards the rarer end), then a
	 * fish of that rarity from the table, where repeated ids weigh more.
	 */
	Collectible drawFish() {
		RodData rod = app.getRodDictionary().getRod(playerData.currentRod);
		Bait bait = app.getBaitDictionary().getBait(playerData.currentBait);
		// The table list is chosen by the timeOfDay index, in the same order as the time labels.
		ArrayList<ItemCount> tables = new ArrayList[] { rod.lootTableMorning, rod.lootTableDay, rod.lootTableEvening, rod.lootTableNight }[timeOfDay()];
		int total = 0;
		for (ItemCount t : tables) total += t.count;
		// Weighted pick: with counts 3 and 1 the total is 4; a pick of 3 fails 3 < 3, becomes 0,
		// and selects the second table. The total must be above 0, or nextInt throws.
		int pick = random.nextInt(total);
		ItemCount table = tables.get(0);
		for (ItemCount t : tables) {
			if (pick < t.count) {
				table = t;
				break;
			}
			pick -= t.count;
		}
		// The dictionary loads the table first and then hands back its ids, so these two calls
		// must stay in this order.
		app.getLootTableDictionary().loadLootTable(getResources(), table.name);
		ArrayList<String> ids = app.getLootTableDictionary().getLootIds();

		int bonus = castBonus;
		// A lucky cast is used up here and adds 1 plus the bait's luckBonus to the bonus.
		if (playerData.luckyCastsLeft > 0) {
			playerData.luckyCastsLeft--;
			bonus += 1 + bait.luckBonus;
		}
		int[] rates = { bait.rateCommon, bait.rateUncommon, bait.rateRare, bait.rateLegendary };
		int totalRate = rates[0] + rates[1] + rates[2] + rates[3];
		// Example: rates 60, 25, 10 and 5 give a total of 100. A random 58 with bonus 2 becomes
		// 68; 68 minus 60 is 8, rarity 1, and 8 < 25 stops at uncommon. Math.min keeps the roll
		// inside the last tier.
		int roll = Math.min(random.nextInt(totalRate) + 5 * bonus, totalRate - 1);
		int rarity = 0;
		while (rarity < 3 && roll >= rates[rarity]) {
			roll -= rates[rarity];
			rarity++;
		}
		// The rarest tier the table holds at or below the roll.
		for (; rarity >= 0; rarity--) {
			ArrayList<String> matching = new ArrayList<String>();
			for (String id : ids) {
				if (rarityTier(app.getFishDictionary().getFish(id)) == rarity) matching.add(id);
			}
			if (!matching.isEmpty()) return app.getFishDictionary().getFish(matching.get(random.nextInt(matching.size())));
		}
		// Reached only when no id matched any tier at or below the roll; it then picks any id, and
		// an empty table would throw.
		return app.getFishDictionary().getFish(ids.get(random.nextInt(ids.size())));
	}

	/** 0 common, 1 uncommon, 2 rare, 3 legendary. */
	static int rarityTier(Collectible fish) {
		int weight = fish.getRarityWeight();
		// Weights 1, 5 and 25 map to tiers 0 to 2; any other weight counts as legendary.
		return weight == 1 ? 0 : weight == 5 ? 1 : weight == 25 ? 2 : 3;
	}

	void catchFish(Collectible fish, int pullTier) {
		int tier = rarityTier(fish);
		soundManager.playSound(17 + tier);
		playerData.unlockFish(fish.itemId, fish);
		playerData.addFishToInventory(fish.itemId, 1);
		// The return value says whether the fish fit in the tank, and that picks dialog 22 or 25,
		// the tank-full variant.
		boolean inTank = playerData.addFishToTank(fish.itemId, 1, fish.size);
		lastCatch = fish;
		// Ten catches in a row make the next cast a lucky one.
		playerData.luck++;
		// The streak resets to 0 when it earns a lucky cast, and luckyCastsLeft can stack.
		if (playerData.luck >= 10) {
			playerData.luck = 0;
			playerData.luckyCastsLeft++;
		}
		// Example: weight 5 and pullTier 3 give 5*10*5/2 = 125; pullTier 0 gives weight times 10.
		int exp = fish.getRarityWeight() * 10 * (pullTier + 2) / 2;
		// Set before the dialog is shown, because dialogs 22 and 25 copy statusText into their
		// message.
		statusText.setText(String.format(resources.getString(R.string.menu_caught), fish.displayName, fish.rarity, exp));
		bragButton.setVisibility(View.VISIBLE);
		endCast();
		showDialogIfActive(inTank ? 22 : 25);

		boolean levelUp = addExperience(exp);
		ShopItem achievement = playerData.checkForPlayerAchievements(app.getAchievementDictionary(), app.getFishDictionary());
		if (achievement != null) {
			pendingAchievement = achievement;
			// The currency match ignores case; any other currency is paid in coins.
			if (achievement.rewardCurrency.equalsIgnoreCase("pearls")) {
				playerData.pearls += achievement.rewardQuantity;
				animatePearlChange(achievement.rewardQuantity);
			} else {
				playerData.coins += achievement.rewardQuantity;
				animateCoinChange(achievement.rewardQuantity);
			}
			soundManager.playSound(4);
			showDialogIfActive(24);
		}
		if (levelUp) {
			soundManager.playSound(12);
			showDialogIfActive(23);
			// At most one prompt per level-up, checked in the order rate, review, like at
			// zero-based levels 2, 5 and 8. A value of 0 means not asked yet.
			if (playerData.askForRate == 0 && playerData.level >= 2) {
				showDialogIfActive(31);
			} else if (playerData.askForReview == 0 && playerData.level >= 5) {
				showDialogIfActive(32);
			} else if (playerData.askForFBLike == 0 && playerData.level >= 8) {
				showDialogIfActive(33);
			}
		}
		app.savePlayerData(playerData);
		refreshStatus();
	}

	/** Experience for the next level is 100 times that level; returns whether a level was gained. */
	boolean addExperience(int exp) {
		// At the cap, experience is not added at all.
		if (playerData.level >= MAX_LEVEL) return false;
		boolean levelUp = false;
		playerData.experience += exp;
		// Several levels can come at once. Example: level 0 with 90 exp plus 125 gives 215; minus
		// 100 leaves 115 at level 1, and 115 < 200 stops.
		while (playerData.level < MAX_LEVEL && playerData.experience >= 100 * (playerData.level + 1)) {
			playerData.experience -= 100 * (playerData.level + 1);
			playerData.level++;
			levelUp = true;
		}
		return levelUp;
	}

	// ---- Facebook brag

	public void shareCatch() {
		// The menu is hidden behind the spinner until a callback posts one of the restore
		// Runnables.
		loadingSpinner.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.INVISIBLE);
		// With no album id stored, the album is created first through FbBragCallback; otherwise
		// the photo goes up directly.
		if (playerData.bragAlbumID == null) {
			shareHandler.createAlbum(resources.getString(R.string.menu_brag_album), new FbBragCallback(this));
		} else {
			uploadBragToFacebook();
		}
	}

	void uploadBragToFacebook() {
		byte[] picture = null;
		// The icon is looked up by drawable name; when it is not found the post goes out with a
		// null picture. lastCatch must be set, and the brag button only shows after a catch.
		int iconId = resources.getIdentifier(lastCatch.icon, "drawable", getPackageName());
		if (iconId != 0) {
			Bitmap icon = BitmapFactory.decodeResource(resources, iconId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			picture = out.toByteArray();
		}
		shareHandler.postPhoto(String.format(resources.getString(R.string.menu_brag_message), lastCatch.displayName), picture, playerData.bragAlbumID, new FbPostCallback(this));
	}

	// ---- server events

	/**
	 * Applies the events the server sent (EventLoadTask, in the background) and takes them out of
	 * the service's registry; the cards are rebuilt afterwards through postRefresh.
	 */
	void setupEventCardButtons(ConcurrentHashMap<String, ServerEvent> registry) {
		// An empty registry starts no task.
		if (registry.isEmpty()) return;
		EventLoadTask loader = new EventLoadTask();
		loader.prepare(app, this, registry);
		// The ids the loader took are removed from the shared registry before it runs, so a later
		// call does not load the same events again.
		for (String id : loader.eventRegistry.keySet()) {
			registry.remove(id);
		}
		loader.execute();
	}

	void postRefresh() {
		// Posted so that setupEventUI runs on the handler's thread even when called from a
		// background task.
		handler.post(new SetupEventUIRunnable(this));
	}

	/** Rebuilds the event lists and cards from the player's claimable events. */
	void setupEventUI() {
		newsEvents.clear();
		friendRequestEvents.clear();
		refundEvents.clear();
		giftEvents.clear();
		ArrayList<ServerEvent> events = new ArrayList<ServerEvent>(playerData.getClaimableEventRegistry().values());
		// Sorted by ServerEvent's own ordering, which sets which event is the head of each list.
		Collections.sort(events);
		for (ServerEvent event : events) {
			// Events of this type are not listed: they leave the registry and are dispatched at
			// once with this screen as listener, and onEvent later posts a refresh.
			if (event instanceof TapjoyEvent) {
				playerData.getClaimableEventRegistry().remove(event.eventId);
				event.setEventListener(this);
				event.dispatch(app);
			} else if (event instanceof NewsEvent) {
				newsEvents.add(event);
			} else if (event instanceof FriendRequestEvent) {
				// Friend requests already marked accepted are kept out of the list.
				if (!((FriendRequestEvent) event).accepted) friendRequestEvents.add((FriendRequestEvent) event);
			} else if (event instanceof GiftEvent) {
				if (((GiftEvent) event).isRefund) {
					refundEvents.add((GiftEvent) event);
				} else {
					giftEvents.add((GiftEvent) event);
				}
			}
		}
		setupNewsUI(700);
		if (friendRequestEvents.isEmpty()) {
			friendCard.setVisibility(View.GONE);
		} else {
			FriendRequestEvent head = friendRequestEvents.get(0);
			// Type 401 is a request the friend accepted; its card names the friend, while other
			// requests show a count.
			if (head.eventType == 401) {
				friendCard.setText(String.format(resources.getString(R.string.menu_card_accepted), head.friend.getUsername()));
			} else {
				friendCard.setText(String.format(resources.getString(R.string.menu_card_friend), friendRequestEvents.size()));
			}
			// The listener is rebuilt each time so it matches the current head's type.
			friendCard.setOnClickListener(new FriendCardClick(this, head.eventType == 401));
			friendCard.setVisibility(View.VISIBLE);
		}
		giftCard.setText(String.format(resources.getString(R.string.menu_card_gift), giftEvents.size()));
		giftCard.setVisibility(giftEvents.isEmpty() ? View.GONE : View.VISIBLE);
		refundCard.setText(String.format(resources.getString(R.string.menu_card_refund), refundEvents.size()));
		refundCard.setVisibility(refundEvents.isEmpty() ? View.GONE : View.VISIBLE);
		foodCard.setVisibility(showingFoodNotification ? View.VISIBLE : View.GONE);
		refreshStatus();

		// Removing the "0001" key makes the update dialog show only once. After that, at most one
		// pending dialog opens per rebuild, in this priority order.
		if (pendingEvents.remove("0001") != null) {
			showDialogIfActive(12);
		} else if (newsDialogPending && !newsEvents.isEmpty()) {
			showDialogIfActive(20);
		} else if (friendDialogPending && !friendRequestEvents.isEmpty()) {
			showDialogIfActive(friendRequestEvents.get(0).eventType == 401 ? 18 : 17);
		} else if (refundDialogPending && !refundEvents.isEmpty()) {
			showDialogIfActive(30);
		} else if (giftDialogPending && !giftEvents.isEmpty()) {
			showDialogIfActive(34);
		}
	}

	/** The card of the given event type; 700 is news. */
	void setupNewsUI(int eventType) {
		// Only type 700 is handled; the card shows the head news title.
		if (eventType == 700) {
			if (newsEvents.isEmpty()) {
				newsCard.setVisibility(View.GONE);
			} else {
				newsCard.setText(String.format(resources.getString(R.string.menu_card_news), ((NewsEvent) newsEvents.get(0)).title));
				newsCard.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The event is done with: it leaves the claimables, and a gift is accepted on the server. */
	void respondToEvent(ServerEvent event) {
		// Removed before saving, so the event does not come back on the next setupEventUI.
		playerData.getClaimableEventRegistry().remove(event.eventId);
		if (event instanceof GiftEvent) {
			ServerApi.acceptGift(app, this, event.eventId);
		}
		app.savePlayerData(playerData);
	}

	void acceptAchievementGift(Gift gift, int quantity) {
		soundManager.playSound(8);
		// Fish are unlocked with a null collectible before being counted; pearls and coins also
		// animate their text.
		if (gift.getType() == GiftType.FISH) {
			playerData.unlockFish(gift.getEntryId(), null);
			playerData.addFishToInventory(gift.getEntryId(), quantity);
		} else if (gift.getType() == GiftType.BAIT) {
			playerData.addBaitToInventory(gift.getEntryId(), quantity);
		} else if (gift.getType() == GiftType.PEARL) {
			playerData.pearls += quantity;
			animatePearlChange(quantity);
		} else if (gift.getType() == GiftType.COIN) {
			playerData.coins += quantity;
			animateCoinChange(quantity);
		}
		refreshStatus();
	}

	@Override
	public void onEvent(ServerEvent event) {
		// Only posts a refresh; event data is read again from the registry.
		postRefresh();
	}

	@Override
	public void onResponse(int code, String message, JSONObject response) {
		// After a successful friend-list reply, the notification service's pending events are
		// applied again.
		if ("bpapi_success_get_friend_list".equalsIgnoreCase(message)) {
			setupEventCardButtons(NotificationService.getPendingEvents());
		}
	}

	@Override
	public void onResponse(int code, String message, JSONObject response, String requestId) {
		// Reply code 50004 opens the deprecated-version dialog 13.
		if (code == 50004) {
			showDialogIfActive(13);
		}
	}

	// ---- dialogs

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// dialogOpen is cleared each time a dialog is prepared.
		dialogOpen = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		String yes = resources.getString(R.string.button_yes);
		String no = resources.getString(R.string.button_no);
		String ok = resources.getString(R.string.button_ok);
		switch (id) {
		// Built apart from the shared return so it can take a dismiss listener that opens the
		// currency shop once noPearlsPending has been set.
		case 10: {
			builder.setTitle(resources.getString(R.string.menu_energy_title)).setMessage(resources.getString(R.string.menu_energy_text))
					.setPositiveButton(yes, new BuyEnergyRefillClick(this)).setNegativeButton(no, new DeclineEnergyRefillClick(this));
			Dialog dialog = builder.create();
			dialog.setOnDismissListener(d -> {
				if (noPearlsPending) {
					noPearlsPending = false;
					startActivity(new Intent(getApplicationContext(), CurrencyShopActivity.class));
				}
			});
			return dialog;
		}
		// Tip dialog: its dismiss listener reopens it while pendingTutorialDialog is set, which
		// lets next and previous step through the tips.
		case 11: {
			builder.setTitle(Tips.getTitle()).setMessage(Tips.getText())
					.setIcon(resources.getDrawable(resources.getIdentifier(Tips.getIcon(), "drawable", getPackageName())))
					.setPositiveButton(resources.getString(R.string.button_next), new NextTipClick(this))
					.setNegativeButton(resources.getString(R.string.button_previous), new PreviousTipClick(this)).setCancelable(true);
			Dialog dialog = builder.create();
			dialog.setOnDismissListener(d -> {
				if (pendingTutorialDialog) {
					pendingTutorialDialog = false;
					showDialogIfActive(11);
				}
			});
			return dialog;
		}
		// Cases 12 to 14 share the update title; 13 and 14 offer only the update button.
		case 12:
			builder.setTitle(resources.getString(R.string.menu_update_title)).setMessage(resources.getString(R.string.menu_update_text))
					.setPositiveButton(resources.getString(R.string.menu_update), new NewVersionUpdateClick(this))
					.setNegativeButton(no, new DismissNoClick(this));
			break;
		case 13:
			builder.setTitle(resources.getString(R.string.menu_update_title)).setMessage(resources.getString(R.string.menu_deprecated_text))
					.setPositiveButton(resources.getString(R.string.menu_update), new DeprecatedUpdateClick(this));
			break;
		case 14:
			builder.setTitle(resources.getString(R.string.menu_update_title)).setMessage(resources.getString(R.string.menu_discrepancy_text))
					.setPositiveButton(resources.getString(R.string.menu_update), new DiscrepancyUpdateClick(this));
			break;
		// Reads the head of the list, so callers show 17 or 18 only when friendRequestEvents is
		// not empty.
		case 17: {
			FriendRequestEvent request = friendRequestEvents.get(0);
			builder.setTitle(resources.getString(R.string.menu_friend_title))
					.setMessage(String.format(resources.getString(R.string.menu_friend_text), request.friend.getUsername(), request.friend.getLevel()))
					.setPositiveButton(resources.getString(R.string.menu_accept), new AcceptFriendRequestClick(this, request))
					.setNegativeButton(resources.getString(R.string.menu_ignore), new IgnoreFriendRequestClick(this, request));
			break;
		}
		case 18: {
			FriendRequestEvent accepted = friendRequestEvents.get(0);
			builder.setTitle(resources.getString(R.string.menu_friend_accepted_title))
					.setMessage(String.format(resources.getString(R.string.menu_friend_accepted_text), accepted.friend.getUsername()))
					.setPositiveButton(ok, new FriendAcceptedOkClick(this, accepted));
			break;
		}
		// Assumes the news head is a NewsEvent; the news lists only ever receive NewsEvent
		// entries.
		case 20: {
			NewsEvent news = (NewsEvent) newsEvents.get(0);
			builder.setTitle(news.title).setMessage(news.content)
					.setPositiveButton(ok, new RespondToNewsClick(this))
					.setNegativeButton(resources.getString(R.string.menu_close), new CloseNewsClick(this));
			break;
		}
		case 21:
			builder.setTitle(resources.getString(R.string.menu_no_bait_title)).setMessage(resources.getString(R.string.menu_no_bait_text))
					.setPositiveButton(yes, new OpenBaitShopClick(this)).setNegativeButton(no, new DismissNoClick(this));
			break;
		// Cases 22 and 25 share one layout; only 25 adds the tank-full line.
		case 22:
		case 25:
			builder.setTitle(resources.getString(R.string.menu_catch_title)).setMessage(statusText.getText().toString()
					+ (id == 25 ? "\n" + resources.getString(R.string.menu_catch_tank_full) : ""))
					.setPositiveButton(resources.getString(R.string.menu_go_tank), new GoToTankClick(this))
					.setNegativeButton(ok, new DismissOkClick(this));
			break;
		case 23:
			builder.setTitle(resources.getString(R.string.menu_level_up_title))
					.setMessage(String.format(resources.getString(R.string.menu_level_up_text), playerData.level + 1))
					.setPositiveButton(ok, new DismissOkClick(this));
			break;
		case 24:
			builder.setTitle(resources.getString(R.string.menu_achievement_title))
					.setMessage(String.format(resources.getString(R.string.menu_achievement_text), pendingAchievement.name,
							pendingAchievement.rewardQuantity, pendingAchievement.rewardCurrency))
					.setIcon(resources.getDrawable(resources.getIdentifier(pendingAchievement.icon, "drawable", getPackageName())))
					.setPositiveButton(ok, new DismissOkClick(this));
			break;
		// The refund's entity is resolved through the gift dictionary for its display name.
		case 30: {
			GiftEvent refund = refundEvents.get(0);
			builder.setTitle(resources.getString(R.string.menu_refund_title))
					.setMessage(String.format(resources.getString(R.string.menu_refund_text), app.getGiftDictionary().getGift(refund.entity).getDisplayName(app)))
					.setPositiveButton(resources.getString(R.string.menu_claim), new ClaimRefundClick(this, refund));
			break;
		}
		case 31:
			builder.setTitle(resources.getString(R.string.menu_rate_title)).setMessage(resources.getString(R.string.menu_rate_text))
					.setPositiveButton(resources.getString(R.string.menu_rate), new RateClick(this))
					.setNegativeButton(no, new DeclineRateClick(this));
			break;
		case 32:
			builder.setTitle(resources.getString(R.string.menu_rate_title)).setMessage(resources.getString(R.string.menu_review_text))
					.setPositiveButton(resources.getString(R.string.menu_review), new ReviewClick(this))
					.setNegativeButton(no, new DeclineReviewClick(this));
			break;
		case 33:
			builder.setTitle(resources.getString(R.string.menu_rate_title)).setMessage(resources.getString(R.string.menu_like_text))
					.setPositiveButton(resources.getString(R.string.menu_like), new FbLikeClick(this))
					.setNegativeButton(no, new DeclineFbLikeClick(this));
			break;
		case 34: {
			// A gift from a player, or one from the game itself (no sender), such as an achievement reward.
			GiftEvent gift = giftEvents.get(0);
			String what = app.getGiftDictionary().getGift(gift.entity).getDisplayName(app);
			// A null or empty sender picks the reward wording and ClaimRewardClick; any other
			// sender gets the gift wording.
			if (gift.sender == null || gift.sender.length() == 0) {
				builder.setTitle(resources.getString(R.string.menu_reward_title))
						.setMessage(String.format(resources.getString(R.string.menu_reward_text), what))
						.setPositiveButton(resources.getString(R.string.menu_claim), new ClaimRewardClick(this, gift));
			} else {
				builder.setTitle(resources.getString(R.string.menu_gift_title))
						.setMessage(String.format(resources.getString(R.string.menu_gift_text), gift.sender, what))
						.setPositiveButton(resources.getString(R.string.menu_claim), new ClaimGiftClick(this, gift));
			}
			break;
		}
		// Unknown ids go to the superclass.
		default:
			return super.onCreateDialog(id);
		}
		// Every case that breaks builds here; cases 10 and 11 return early with their own dismiss
		// listeners.
		return builder.create();
	}
}
