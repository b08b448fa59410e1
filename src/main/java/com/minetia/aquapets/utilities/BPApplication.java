/*
 * Process-wide Application that holds the game's shared state. onCreate loads the font, finds a
 * device id and the numeric APK version, loads PlayerData from PlayerDataStore, and repairs device
 * info when it is missing. It then builds the sound, music and startup-loading objects, resets the
 * feed and bonus counters, and constructs empty dictionaries, which BPActivity.checkDictionaries
 * fills later. PlayerData is kept in a static field: each getPlayerData call grants time-based
 * bait first. Saving and transaction logging lock on the application instance, so they never
 * overlap.
 */
package com.minetia.aquapets.utilities;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Achievement;
import com.minetia.aquapets.game.AchievementLoader;
import com.minetia.aquapets.game.AchievementTable;
import com.minetia.aquapets.game.Bait;
import com.minetia.aquapets.game.BaitTable;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.FishCatalog;
import com.minetia.aquapets.game.FoodTable;
import com.minetia.aquapets.game.GiftDictionary;
import com.minetia.aquapets.game.LootTableLoader;
import com.minetia.aquapets.game.MusicPlayer;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.game.RodTable;
import com.minetia.aquapets.game.ShopItem;
import com.minetia.aquapets.game.TankStore;
import com.minetia.aquapets.game.TipStore;
import com.minetia.aquapets.servercommunication.TransactionLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class BPApplication extends Application {
	private static Typeface wonkersFont;
	
	public static boolean isFirstRun = false;
	public static boolean isTutorialShown = false;
	public static boolean isAdsEnabled = false;
	private static PlayerDataStore playerDataStore;
	private static TransactionLogger transactionLogger;
	public long lastUpdateTime;
	public static Collectible selectedFish;
	public static Bait itemCatalog;
	public static ShopItem earnedAchievement;
	public static Collectible tankCatalog;
	public static Achievement decorCatalog;	
	public static RodData foodCatalog;
	public static double apkVersion;
	public static Date firstSessionDate;
	public static boolean playerLoading;
	
	private int feedCount;
	private int feedLimit;
	private int bonusCount;
	private int bonusLimit;
	
	private static PlayerData playerData;
	public boolean dictionariesLoaded;
	public static boolean isKindle;
	
	public static String deviceId;

	//Dictionaries
	private AchievementTable achievementDictionary;
	private AchievementLoader fishFamilyDictionary;
	private FishCatalog fishDictionary;
	private RodTable rodDictionary;
	private BaitTable baitDictionary;
	private LootTableLoader lootTableDictionary;
	private TankStore tankDictionary;
	private TipStore tipDictionary;
	private FoodTable foodDictionary;
	private GiftDictionary giftDictionary;
	
	public SoundManager soundManager;
	public MusicPlayer musicPlayer;		
	
	public SoundLoadTask startupTask;
	
	@Override
	public void onCreate(){
		firstSessionDate = null;
		// The font is static, so the asset is read only when no earlier instance in this process
		// loaded it. On failure the font stays null.
		if(wonkersFont == null){
			try{
				wonkersFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/wonkers.ttf");
			}catch(Exception e){
				Logger.logInfo("COULD NOT LOAD FONT ", new Object[0]);
				Logger.logInfo("1" + e.toString(), new Object[0]);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				
			}
		}

		//grab device id
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Falls back from the device id to the subscriber id and then to an empty string, so
		// deviceId is never null after this step.
		deviceId = tm.getDeviceId();
		if(deviceId == null) deviceId = tm.getSubscriberId();
		if(deviceId == null) deviceId = "";

		try{
			// The version name has its dots removed and is parsed as a number, e.g. "1.2.3"
			// becomes "123" and then 123.0.
			apkVersion = Double.parseDouble(this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName.replace(".", ""));
			Logger.logInfo("VERSION NAME: " + apkVersion,new Object[0]);
		}  catch (PackageManager.NameNotFoundException  e1) {
			e1.printStackTrace();
		}
		
		playerDataStore = new PlayerDataStore();
		transactionLogger = new TransactionLogger();
		playerData = playerDataStore.load(this);
		// A first-session timestamp of zero or less means none was recorded, and firstSessionDate
		// then stays null.
		if(playerData.firstSessionEverRecorded > 0) firstSessionDate = new Date(playerData.firstSessionEverRecorded);
		// Device info is regenerated when it is null or equals either literal shown here, ignoring
		// case. It is stored in playerData, from which the activities copy it.
		if(playerData.getDeviceInfo() == null || playerData.getDeviceInfo().equalsIgnoreCase("null") || playerData.getDeviceInfo().equalsIgnoreCase("e30=")){
			playerData.setDeviceInfo(DeviceInfo.getEncodedDeviceInfo((TelephonyManager) getSystemService(TELEPHONY_SERVICE), getContentResolver(), true, playerData.getUUID()));
		}
		isKindle = getResources().getBoolean(R.bool.is_device_kindle);
		
		soundManager = new SoundManager(playerData.soundOn);
		startupTask = new SoundLoadTask(this);
		startupTask.execute();
		musicPlayer = new MusicPlayer();
		
		Logger.logInfo("DEVICE INFO = " + playerData.getDeviceInfo(),new Object[0]);
		
		// Both counters start at 0 and both limits at 1, so the first feed or bonus becomes ready
		// after a single count.
		resetBonusCount();
		resetBonusLimit();
		resetFeedCount();
		resetFeedLimit();
		lastUpdateTime = 0;
		// The dictionaries built below are only constructed here. This flag lets
		// BPActivity.checkDictionaries load their contents once.
		dictionariesLoaded = false;
		
		Resources res = getApplicationContext().getResources();
		
		setAchievementDictionary(new AchievementTable(res));
		setFishFamilyDictionary(new AchievementLoader(res));

		setFishDictionary(new FishCatalog(res));
		setRodDictionary(new RodTable(res));
		setBaitDictionary(new BaitTable(res));
		setLootTableDictionary(new LootTableLoader(res));
		setTankDictionary(new TankStore(res));
		setTipDictionary(new TipStore(res));
		setFoodDictionary(new FoodTable(res));

		setGiftDictionary(new GiftDictionary(this,res));
	}
	
	public static Typeface getWonkersFont(){
		return wonkersFont;
	}
	
	/**
	 * Every call grants any bait that is due before returning, so reading the data can change it.
	 * onCreate must have run first.
	 */
	public static PlayerData getPlayerData(){
		awardTimedBait();
		return playerData;
	}
	
	/**
	 * Unlike savePlayerData, this grants no bait. It syncs the sound manager with the new data and
	 * marks the tank as changed.
	 */
	public void setPlayerData(PlayerData instance){
		BPApplication.playerData = instance;
		soundManager.setEnabled(BPApplication.playerData.soundOn);
		BPApplication.playerData.tankChanged = true;
	}
	// one bait is awarded for every five minutes since the last award
	private static void awardTimedBait(){
		long current = System.currentTimeMillis();
		long difference = current - playerData.lastBaitAwarded;
		
		int baitAdded = (int)(difference / 300000L);
		
		Logger.logDebug("BAIT TO ADD:  " + difference + " " + baitAdded);
		if(baitAdded > 0) {
			playerData.addBaitToInventory("bait_icon_bug01", baitAdded);
			playerData.lastBaitAwarded = current;
		}
		
	}
	
	/**
	 * Replaces the shared instance, grants due bait and stamps the current APK version before
	 * saving. The save locks on this application, the same lock the transaction methods use.
	 */
	public void savePlayerData(PlayerData instance){
		BPApplication.playerData = instance;
		awardTimedBait();
		BPApplication.playerData.apkVersion = apkVersion;
		
		synchronized(this){
			playerDataStore.save(this, BPApplication.playerData);
		}
	}
	
	/**
	 * Locks on the application so a transaction write never overlaps a player-data save or another
	 * transaction write.
	 */
	public void startTransaction(String deviceInfo){
		synchronized(this){
			transactionLogger.saveTransaction(this, deviceInfo);
		}
	}
	
	public void endTransaction(){
		synchronized(this){
			transactionLogger.saveEndTransaction(this);
		}
	}
	
	/**
	 * Returns the raw version name with its dots, and an empty string when the package cannot be
	 * found.
	 */
	public String getAppVersionName(){
		String version = "";
		try {
			  PackageInfo info;
			  info = getPackageManager().getPackageInfo(getPackageName(), 0);
			  version = info.versionName;
			}
			catch (PackageManager.NameNotFoundException e) {
			  // the version stays empty
			}
		return version;
	}
	
	public boolean isBonusReady(){
		// Ready once the count reaches the limit, e.g. a count of 3 against a limit of 2.
		return bonusCount >= bonusLimit;
	}
	public void resetBonusCount(){
		bonusCount = 0;
	}
	public void resetBonusLimit(){
		bonusLimit = 1;
	}
	public void addBonusCount(int i){
		bonusCount += i;
	}
	/**
	 * Doubles the limit 1, 2, 4, 8, 16 and then stops, since 16 is not below 16.
	 */
	public void raiseBonusLimit(){
		if(bonusLimit < 16){
			bonusLimit *= 2;
		}
		
	}
	
	public boolean isFeedReady(){
		return feedCount >= feedLimit;
	}
	public void resetFeedCount(){
		feedCount = 0;
	}
	public void resetFeedLimit(){
		feedLimit = 1;
	}
	public void addFeedCount(int i){
		feedCount += i;
	}
	/**
	 * Same doubling as the bonus limit, with the feed limit capped at 16.
	 */
	public void raiseFeedLimit(){
		if(feedLimit < 16){
			feedLimit *= 2;
		}
	}	
	
	final void onStartupFinished(){
		
	}

	public FishCatalog getFishDictionary() {
		return fishDictionary;
	}

	public void setFishDictionary(FishCatalog fishDictionary) {
		this.fishDictionary = fishDictionary;
	}
	public AchievementTable getAchievementDictionary() {
		return achievementDictionary;
	}
	public void setAchievementDictionary(AchievementTable achievementDictionary) {
		this.achievementDictionary = achievementDictionary;
	}
	public void setFishFamilyDictionary(AchievementLoader fishFamilyDictionary) {
		this.fishFamilyDictionary = fishFamilyDictionary;
	}
	public AchievementLoader getFishFamilyDictionary() {
		return fishFamilyDictionary;
	}

	public RodTable getRodDictionary() {
		return rodDictionary;
	}

	public void setRodDictionary(RodTable rodDictionary) {
		this.rodDictionary = rodDictionary;
	}

	public BaitTable getBaitDictionary() {
		return baitDictionary;
	}

	public void setBaitDictionary(BaitTable baitDictionary) {
		this.baitDictionary = baitDictionary;
	}

	public LootTableLoader getLootTableDictionary() {
		return lootTableDictionary;
	}

	public void setLootTableDictionary(LootTableLoader lootTableDictionary) {
		this.lootTableDictionary = lootTableDictionary;
	}

	public TankStore getTankDictionary() {
		return tankDictionary;
	}

	public void setTankDictionary(TankStore tankDictionary) {
		this.tankDictionary = tankDictionary;
	}

	public TipStore getTipDictionary() {
		return tipDictionary;
	}

	public void setTipDictionary(TipStore tipDictionary) {
		this.tipDictionary = tipDictionary;
	}

	public FoodTable getFoodDictionary() {
		return foodDictionary;
	}

	public void setFoodDictionary(FoodTable foodDictionary) {
		this.foodDictionary = foodDictionary;
	}

	public GiftDictionary getGiftDictionary() {
		return giftDictionary;
	}

	public void setGiftDictionary(GiftDictionary giftDictionary) {
		this.giftDictionary = giftDictionary;
	}
	
}
