package com.minetia.aquapets.game;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.minetia.aquapets.servercommunication.ServerEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.SAXParserFactory;

/**
 * The player's game: currency, progress, inventories, unlocks and tanks. Saved as XML by
 * PlayerDataStore (read back through SaveGameHandler) and sent to the server as Gson JSON
 * (version 1.0319), so the persisted state lives in instance fields.
 */
public class PlayerData
{
	/** The new game's starting items; the ids are entries of the shipped data files. */
	public static final String START_ROD = "rod_01";
	public static final String START_BAIT = "bait_icon_bug01";
	public static final String START_FOOD = "food_flakes01";
	public static final String START_BACKGROUND = "tank_background01";

	/** The gameSig of the last save parsed. */
	public static String checkString;

	@Since(1.0) public int coins;
	@Since(1.0) public int pearls;
	@Since(1.0) public int level;
	@Since(1.0) public int experience;
	@Since(1.0) public int maxTank;
	@Since(1.0) public int playerTutorialState;
	@Since(1.0) public int lifetimeCommonFishCaught;
	@Since(1.0) public int lifetimeUncommonFishCaught;
	@Since(1.0) public int lifetimeRareFishCaught;
	@Since(1.0) public int lifetimeLegendaryFishCaught;
	@Since(1.0) public int lifetimeFishCaught;
	@Since(1.0) public int lifetimeFishSold;
	@Since(1.0) public int tankUpgradesBought;
	@Since(1.0) public int tankBackgroundsBought;
	@Since(1.0) public int facebookNumPosts;
	@Since(1.0) public int notifyScheduleTimeMinutes;
	@Since(1.0) public int energy;
	@Since(1.0) public int luck;
	@Since(1.0) public int luckyCastsLeft;
	@Since(1.0) public int askForRate;
	@Since(1.0) public int askForReview;
	@Since(1.0) public int askForFBLike;
	@Since(1.0204) public int currentTankIndex;
	@Since(1.0204) public int defaultTankIndex;

	@Since(1.0) public long lastBaitAwarded;
	@Since(1.0) public long facebookLastPost;
	@Since(1.0) public long tipLastDisplayed;
	@Since(1.0) public long lastSessionRecorded;
	@Since(1.0) public long lastDateSessionRecorded;
	@Since(1.0) public long firstSessionEverRecorded;
	@Since(1.0) public long lastFeedCheckTime;
	@Since(1.0) public long lastLocalFeedCheckTime;
	@Since(1.0) public long lastNotificationCheckTime;
	@Since(1.0) public long lastEnergyAwarded;
	@Since(1.0) public long luckTimeCutoff;
	@Since(1.0) public long lastBraggedTime;
	@Since(1.0) public long lastWallVisitedTime;

	@Since(1.0) public boolean musicOn;
	@Since(1.0) public boolean soundOn;
	@Since(1.0) public boolean vibrationOn;
	@Since(1.0) public boolean notifyCurrencyReceived;
	@Since(1.0) public boolean notifyHappyFish;
	@Since(1.0) public boolean tankChanged;
	@Since(1.0) public boolean wallpaperChanged;
	@Since(1.0) public boolean dailyPearlClaim;
	@Since(1.0) public boolean isCollectionTutorialEnabled;
	@Since(1.0) public boolean notifyFriendRequests;
	@Since(1.0) public boolean notifyRequestsAccepted;
	@Since(1.0) public boolean notifyGiftsReceived;
	@Since(1.0) public boolean notifyMessageReceived;
	@Since(1.0) public boolean showNotificationsAtStartup;
	@Since(1.0) public boolean purchased;

	@Since(1.0) public String currentRod;
	@Since(1.0) public String currentBait;
	@Since(1.0) public String userIcon;
	@Since(1.0) public String referrerId;
	@Since(1.0) public String referrerCampaign;
	@Since(1.0) public String referrerMedium;
	@Since(1.0) public String referrerSource;
	@Since(1.0) public String fbId;
	@Since(1.0) public String giftId;
	@Since(1.0) public String bragAlbumID;

	@Since(1.0) public double apkVersion;

	@Since(1.0204) public List<TankData> playerTanks = new ArrayList<TankData>();
	@Since(1.0204) public TankViewData friendsTanksViewed = new TankViewData();

	@Since(1.0) private String currentFood;
	@Since(1.0) private String twitterToken;
	@Since(1.0) private String twitterTokenSecret;
	@Since(1.0) private String uuid;
	@Since(1.0) private String deviceInfo;

	/** fish id -> copies owned (those in the tanks included) */
	@Since(1.0) private HashMap<String, Integer> fishInventory = new HashMap<String, Integer>();
	/** fish id -> times caught */
	@Since(1.0) private HashMap<String, Integer> fishUnlocked = new HashMap<String, Integer>();
	/** fish id -> copies still glowing from yesterday's feeding */
	@Since(1.0) private HashMap<String, Integer> glowingFish = new HashMap<String, Integer>();
	@Since(1.0) private HashMap<String, Integer> baitInventory = new HashMap<String, Integer>();
	@Since(1.0) private ArrayList<String> unlockedRods = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> unlockedAchievements = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> unlockedCategories = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> unlockedTankUpgrades = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> foodLastFed = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> foodCurrentFed = new ArrayList<String>();
	@Since(1.0) private ArrayList<String> purchasedFood = new ArrayList<String>();

	/** Server events the player can still claim, by event id. Kept in the save, not in the JSON. */
	private transient HashMap<String, ServerEvent> claimableEventRegistry = new HashMap<String, ServerEvent>();
	/** Fish category -> fish ids, built from the FishCatalog by initializeFishMetaData. */
	private transient HashMap<String, ArrayList<String>> fishOfType;

	/**
	 * A new game.
	 */
	public PlayerData()
	{
		coins = 100;
		pearls = 5;
		maxTank = 10;
		energy = 10;
		notifyScheduleTimeMinutes = 60;
		musicOn = true;
		soundOn = true;
		vibrationOn = true;
		notifyCurrencyReceived = true;
		notifyHappyFish = true;
		notifyFriendRequests = true;
		notifyRequestsAccepted = true;
		notifyGiftsReceived = true;
		notifyMessageReceived = true;
		showNotificationsAtStartup = true;
		isCollectionTutorialEnabled = true;
		tankChanged = true;
		wallpaperChanged = true;

		currentRod = START_ROD;
		unlockRod(START_ROD);
		currentBait = START_BAIT;
		addBaitToInventory(START_BAIT, 10);
		lastBaitAwarded = System.currentTimeMillis();
		currentFood = START_FOOD;
		addPurchasedFood(START_FOOD);
		playerTanks.add(new TankData());
		unlockTankUpgrade(START_BACKGROUND);
		uuid = UUID.randomUUID().toString();
	}

	/**
	 * Reads a save written by PlayerDataStore. A file that does not parse throws.
	 */
	public PlayerData(InputStream input) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// SaveGameHandler matches localName, which only a namespace-aware parser fills in
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(input, new SaveGameHandler(this));
	}

	/**
	 * Runs after a load: a save without tanks gets the default one, and the tank indexes point at
	 * an existing tank.
	 */
	public void checkData()
	{
		if (playerTanks.isEmpty())
		{
			playerTanks.add(new TankData());
		}
		if (currentTankIndex < 0 || currentTankIndex >= playerTanks.size())
		{
			currentTankIndex = 0;
		}
		if (defaultTankIndex < 0 || defaultTankIndex >= playerTanks.size())
		{
			defaultTankIndex = 0;
		}
	}

	public String toJson()
	{
		return new GsonBuilder().setVersion(1.0319).create().toJson(this, PlayerData.class);
	}

	public String getDefaultTankJson()
	{
		return playerTanks.get(defaultTankIndex).toJson();
	}

	// ---- tanks

	private TankData currentTank()
	{
		return playerTanks.get(currentTankIndex);
	}

	public List<TankData> getTanks()
	{
		return playerTanks;
	}

	public int getNumTanks()
	{
		return playerTanks.size();
	}

	public int getCurrentTankIndex()
	{
		return currentTankIndex;
	}

	public void addTank(TankData tank)
	{
		playerTanks.add(tank);
	}

	/** Shows the next tank (after the last, the first); it becomes the default tank. */
	public void nextTank()
	{
		currentTankIndex = (currentTankIndex + 1) % playerTanks.size();
		defaultTankIndex = currentTankIndex;
		tankChanged = true;
	}

	public void setTankToDefault()
	{
		if (currentTankIndex != defaultTankIndex)
		{
			currentTankIndex = defaultTankIndex;
			tankChanged = true;
		}
	}

	/** The current tank's fish: fish id -> copies in the tank. */
	public Map<String, Integer> getTank()
	{
		return currentTank().getFishInTank();
	}

	public int getMaxTank()
	{
		return maxTank;
	}

	/** Space taken in the current tank: each fish counts its size. */
	public int getTankContentsSize()
	{
		return currentTank().getContentsSize();
	}

	public void setTankContentsSize(int size)
	{
		currentTank().setContentsSize(size);
	}

	public String getCurrentTankBackground()
	{
		return currentTank().getBackground();
	}

	public void setCurrentTankBackground(String backgroundId)
	{
		currentTank().setBackground(backgroundId);
		tankChanged = true;
	}

	/**
	 * Puts n copies of a fish of the given size into the current tank. Refused (false) when they
	 * would fill the tank past maxTank.
	 */
	public boolean addFishToTank(String fishId, int n, int size)
	{
		if (getTankContentsSize() + n * size > maxTank)
		{
			return false;
		}
		addCount(getTank(), fishId, n);
		currentTank().modifyContentSize(n * size);
		tankChanged = true;
		return true;
	}

	/** Loading: the space they take comes from the save's own tankContents. */
	public void addFishToTankFromSave(String fishId, int n)
	{
		addCount(getTank(), fishId, n);
	}

	/** Takes one copy of a fish of the given size out of the current tank. */
	public void removeFishFromTank(String fishId, int size)
	{
		if (getFishFromTank(fishId) > 0)
		{
			addCount(getTank(), fishId, -1);
			currentTank().modifyContentSize(-size);
			tankChanged = true;
		}
	}

	public int getFishFromTank(String fishId)
	{
		return count(getTank(), fishId);
	}

	public boolean isFishInTank(String fishId)
	{
		return getFishFromTank(fishId) > 0;
	}

	public void clearTank()
	{
		currentTank().clearTank();
		tankChanged = true;
	}

	// ---- fish

	public HashMap<String, Integer> getFishInventory()
	{
		return fishInventory;
	}

	public int getFishFromInventory(String fishId)
	{
		return count(fishInventory, fishId);
	}

	public void setFishInInventory(String fishId, int n)
	{
		fishInventory.put(fishId, n);
	}

	public void addFishToInventory(String fishId, int n)
	{
		addCount(fishInventory, fishId, n);
	}

	/** Sells one copy: it leaves the inventory and counts as sold. */
	public void removeFishFromInventory(String fishId)
	{
		if (getFishFromInventory(fishId) > 0)
		{
			addCount(fishInventory, fishId, -1);
			lifetimeFishSold++;
		}
	}

	public boolean playerHasFish(String fishId)
	{
		return getFishFromInventory(fishId) > 0;
	}

	/**
	 * Counts one more of this fish as found. When the caught fish is given (not for a gift), the
	 * catch also counts in the lifetime totals of its rarity.
	 */
	public void unlockFish(String fishId, Collectible caught)
	{
		addCount(fishUnlocked, fishId, 1);
		if (caught != null)
		{
			lifetimeFishCaught++;
			if (caught.rarity.equalsIgnoreCase("common"))
				lifetimeCommonFishCaught++;
			else if (caught.rarity.equalsIgnoreCase("uncommon"))
				lifetimeUncommonFishCaught++;
			else if (caught.rarity.equalsIgnoreCase("rare"))
				lifetimeRareFishCaught++;
			else if (caught.rarity.equalsIgnoreCase("legendary"))
				lifetimeLegendaryFishCaught++;
		}
	}

	public void addFishToUnlocks(String fishId, int n)
	{
		addCount(fishUnlocked, fishId, n);
	}

	public HashMap<String, Integer> getUnlockedFish()
	{
		return fishUnlocked;
	}

	public int getFishFromUnlocks(String fishId)
	{
		return count(fishUnlocked, fishId);
	}

	public boolean isFishUnlocked(String fishId)
	{
		return getFishFromUnlocks(fishId) > 0;
	}

	public int numFishUnlocked()
	{
		return fishUnlocked.size();
	}

	/** Groups the catalog's fish by category, for the fish-type achievements. */
	public void initializeFishMetaData(FishCatalog catalog)
	{
		fishOfType = new HashMap<String, ArrayList<String>>();
		for (Collectible fish : catalog.getItemById().values())
		{
			ArrayList<String> ids = fishOfType.get(fish.categoryName);
			if (ids == null)
			{
				ids = new ArrayList<String>();
				fishOfType.put(fish.categoryName, ids);
			}
			ids.add(fish.itemId);
		}
	}

	public boolean fishOfTypePresent()
	{
		return fishOfType != null;
	}

	/** Different fish of this category found. */
	public int getDistinctFishOfType(String type)
	{
		int n = 0;
		if (fishOfType != null && fishOfType.get(type) != null)
		{
			for (String fishId : fishOfType.get(type))
			{
				if (isFishUnlocked(fishId))
					n++;
			}
		}
		return n;
	}

	/** Fish of this category caught, all copies counted. */
	public int getTotalFishOfType(String type)
	{
		int n = 0;
		if (fishOfType != null && fishOfType.get(type) != null)
		{
			for (String fishId : fishOfType.get(type))
			{
				n += getFishFromUnlocks(fishId);
			}
		}
		return n;
	}

	// ---- glowing fish and food

	public HashMap<String, Integer> getGlowingFish()
	{
		return glowingFish;
	}

	public void addFishToGlowingFromSave(String fishId, int n)
	{
		glowingFish.put(fishId, n);
	}

	/** After a day with feeding, every fish in the tank glows until it is tapped. */
	public void markGlowingFish()
	{
		glowingFish = new HashMap<String, Integer>(getTank());
	}

	public void removeGlowingFish(String fishId)
	{
		if (count(glowingFish, fishId) > 0)
		{
			addCount(glowingFish, fishId, -1);
		}
	}

	public String getCurrentFood()
	{
		return currentFood;
	}

	public void setCurrentFood(String foodId)
	{
		currentFood = foodId;
	}

	/** Foods fed today, each once. */
	public ArrayList<String> getFoodCurrentFed()
	{
		return foodCurrentFed;
	}

	public void addFoodFed(String foodId)
	{
		if (!foodCurrentFed.contains(foodId))
			foodCurrentFed.add(foodId);
	}

	/** Foods fed on the last day with feeding. */
	public ArrayList<String> getFoodLastFed()
	{
		return foodLastFed;
	}

	public void addFoodLastFed(String foodId)
	{
		foodLastFed.add(foodId);
	}

	/** Today's feeding becomes the last day's. */
	public void setLastFed()
	{
		foodLastFed = new ArrayList<String>(foodCurrentFed);
	}

	public void clearCurrentFood()
	{
		foodCurrentFed.clear();
	}

	public ArrayList<String> getCurrentPurchasedFood()
	{
		return purchasedFood;
	}

	public void addPurchasedFood(String foodId)
	{
		if (!purchasedFood.contains(foodId))
			purchasedFood.add(foodId);
	}

	public boolean purchasedFoodContains(String foodId)
	{
		return purchasedFood.contains(foodId);
	}

	// ---- bait, rods, tank upgrades, categories

	public HashMap<String, Integer> getBaitInventory()
	{
		return baitInventory;
	}

	public int getBaitQuantity(String baitId)
	{
		return count(baitInventory, baitId);
	}

	public void addBaitToInventory(String baitId, int n)
	{
		addCount(baitInventory, baitId, n);
	}

	public ArrayList<String> getUnlockedRods()
	{
		return unlockedRods;
	}

	public void unlockRod(String rodId)
	{
		if (!unlockedRods.contains(rodId))
			unlockedRods.add(rodId);
	}

	public boolean isRodUnlocked(String rodId)
	{
		return unlockedRods.contains(rodId);
	}

	public int numRodsUnlocked()
	{
		return unlockedRods.size();
	}

	public ArrayList<String> getUnlockedTankUpgrades()
	{
		return unlockedTankUpgrades;
	}

	public void unlockTankUpgrade(String itemId)
	{
		if (!unlockedTankUpgrades.contains(itemId))
			unlockedTankUpgrades.add(itemId);
	}

	public boolean isTankUpgradeUnlocked(String itemId)
	{
		return unlockedTankUpgrades.contains(itemId);
	}

	public ArrayList<String> getUnlockedCategories()
	{
		return unlockedCategories;
	}

	public void unlockCategory(String categoryId)
	{
		if (!unlockedCategories.contains(categoryId))
			unlockedCategories.add(categoryId);
	}

	public boolean isCategoryUnlocked(String categoryId)
	{
		return unlockedCategories.contains(categoryId);
	}

	// ---- achievements

	public ArrayList<String> getUnlockedAchievements()
	{
		return unlockedAchievements;
	}

	public void unlockAchievement(String achievementId)
	{
		if (!unlockedAchievements.contains(achievementId))
			unlockedAchievements.add(achievementId);
	}

	public boolean achievementUnlocked(String achievementId)
	{
		return unlockedAchievements.contains(achievementId);
	}

	/**
	 * Unlocks the first achievement (in table order) whose goal is now reached and returns it, or
	 * null when none is. The caller pays its reward (rewardQuantity in rewardCurrency).
	 */
	public ShopItem checkForPlayerAchievements(AchievementTable table, FishCatalog catalog)
	{
		if (!fishOfTypePresent())
		{
			initializeFishMetaData(catalog);
		}
		ArrayList<ShopItem> items = new ArrayList<ShopItem>(table.getAchievements().values());
		Collections.sort(items);
		for (ShopItem item : items)
		{
			if (!achievementUnlocked(item.itemId) && getAchievementProgress(item) >= item.actionQuantity)
			{
				unlockAchievement(item.itemId);
				return item;
			}
		}
		return null;
	}

	/** The progress counted for an achievement's action (the chain AchievementWidget shows). */
	private int getAchievementProgress(ShopItem item)
	{
		String action = item.action;
		if (action.equalsIgnoreCase("buy_tank_upgrade"))
			return tankUpgradesBought;
		if (action.equalsIgnoreCase("buy_tank_background"))
			return tankBackgroundsBought;
		if (action.equalsIgnoreCase("sell_any_fish"))
			return lifetimeFishSold;
		if (action.equalsIgnoreCase("catch_different_fish"))
			return numFishUnlocked();
		if (action.equalsIgnoreCase("buy_rod"))
			return numRodsUnlocked();
		if (action.equalsIgnoreCase("catch_common_fish"))
			return lifetimeCommonFishCaught;
		if (action.equalsIgnoreCase("catch_uncommon_fish"))
			return lifetimeUncommonFishCaught;
		if (action.equalsIgnoreCase("catch_rare_fish"))
			return lifetimeRareFishCaught;
		if (action.equalsIgnoreCase("catch_legendary_fish"))
			return lifetimeLegendaryFishCaught;
		if (action.equalsIgnoreCase("share_tank_facebook"))
			return facebookNumPosts;
		if (action.equalsIgnoreCase("catch_fish_type_distinct"))
			return getDistinctFishOfType(item.type);
		if (action.equalsIgnoreCase("catch_fish_type_total"))
			return getTotalFishOfType(item.type);
		return 0;
	}

	// ---- tutorials: one bit per one-time tutorial

	public boolean needRunOneTimeTutorial(int tutorial)
	{
		return (playerTutorialState & tutorial) == 0;
	}

	public void setTutorialState(int tutorial)
	{
		playerTutorialState |= tutorial;
	}

	// ---- friends' tanks

	public boolean friendsTreasureCollected(String friend)
	{
		return friendsTanksViewed.isFriendsTreasureCollected(friend);
	}

	public void collectTreasureFromFriend(String friend)
	{
		friendsTanksViewed.collectTreasureFromFriend(friend);
	}

	public void checkNewVisit(long time)
	{
		friendsTanksViewed.checkNewVisit(time);
	}

	// ---- server events

	public void addClaimableToRegistry(ServerEvent event)
	{
		claimableEventRegistry.put(event.eventId, event);
	}

	public HashMap<String, ServerEvent> getClaimableEventRegistry()
	{
		return claimableEventRegistry;
	}

	// ---- account and device

	public String getTwitterToken()
	{
		return twitterToken;
	}

	public void setTwitterToken(String token)
	{
		twitterToken = token;
	}

	public String getTwitterTokenSecret()
	{
		return twitterTokenSecret;
	}

	public void setTwitterTokenSecret(String secret)
	{
		twitterTokenSecret = secret;
	}

	public String getUUID()
	{
		return uuid;
	}

	public void setUUID(String uuid)
	{
		this.uuid = uuid;
	}

	public String getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	// ---- counted maps: a count that drops to 0 leaves the map

	private static int count(Map<String, Integer> map, String id)
	{
		Integer n = map.get(id);
		return n == null ? 0 : n;
	}

	private static void addCount(Map<String, Integer> map, String id, int n)
	{
		int total = count(map, id) + n;
		if (total > 0)
			map.put(id, total);
		else
			map.remove(id);
	}
}
