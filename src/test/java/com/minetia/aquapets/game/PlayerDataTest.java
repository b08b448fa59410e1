/*
 * Unit tests for PlayerData, run under Robolectric with a plain android.app.Application instead of
 * the game's own application class. They cover a full save and load round trip through
 * PlayerDataStore, recovery after a save that throws, tank capacity accounting, unlock and sale
 * counters, feeding and glowing fish, tutorial bits, and achievement checks against tables read
 * from resources. Each test builds its own PlayerData, so the tests share only the files the store
 * writes and the static SessionState2.
 */
package com.minetia.aquapets.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.minetia.aquapets.servercommunication.HeartbeatEvent;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.PersistenceManager;
import com.minetia.aquapets.utilities.PlayerDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerDataTest {

	@Test
	public void savedGameLoadsBackTheSame() {
		Context context = RuntimeEnvironment.getApplication();
		// The player is filled with counters, a token, inventory, unlocks, tank fish, feeding, a
		// tutorial state, a friend's treasure, a second tank with its background and a claimable
		// event, so the toJson comparison below covers every kind of saved state.
		PlayerData p = new PlayerData();
		p.coins = 321;
		p.level = 4;
		p.lastWallVisitedTime = 1234567L;
		p.giftId = "gift7";
		p.setTwitterToken("tok");
		p.addFishToInventory("anthias01", 3);
		p.unlockFish("anthias01", null);
		p.addFishToTank("anthias01", 2, 3);
		p.markGlowingFish();
		p.unlockAchievement("ach_01");
		p.unlockCategory("cat_01");
		p.addFoodFed("food_flakes01");
		p.setTutorialState(4);
		p.collectTreasureFromFriend("friend1");
		p.addTank(new TankData());
		// The second tank becomes current, so the loaded copy must report index 1 and the
		// background set on this tank.
		p.nextTank();
		p.setCurrentTankBackground("tank_background02");
		p.addClaimableToRegistry(new HeartbeatEvent());
		SessionState2.setEmailLink("me@example.com");

		new PlayerDataStore().save(context, p);
		// Session state is static and saved along with the player; clearing it before the load
		// means the last assertion proves the load restored it, not that it stayed in memory.
		SessionState2.setEmailLink("");
		PlayerData q = new PlayerDataStore().load(context);

		// After a save only the master file may remain; the temp file must be gone.
		assertTrue(context.getFileStreamPath(PersistenceManager.PLAYER_MASTER_DATA_FILENAME).exists());
		assertFalse(context.getFileStreamPath(PersistenceManager.PLAYER_TEMP_DATA_FILENAME).exists());
		// The JSON comparison checks every serialised field at once; the getters below check tank
		// state through the loaded object's own methods.
		assertEquals(p.toJson(), q.toJson());
		assertEquals(2, q.getNumTanks());
		assertEquals(1, q.getCurrentTankIndex());
		assertEquals("tank_background02", q.getCurrentTankBackground());
		// With two tanks, nextTank from index 1 wraps back to the first tank, the one that holds
		// the fish added before addTank.
		q.nextTank();
		assertEquals(2, q.getFishFromTank("anthias01"));
		// 6 = 2 fish × size 3, the count and size passed to addFishToTank(id, count, size).
		assertEquals(6, q.getTankContentsSize());
		assertTrue(q.getClaimableEventRegistry().containsKey("0000"));
		assertEquals("me@example.com", SessionState2.getEmailLink());
	}

	@Test
	public void aFailedSaveDoesNotBlockTheNextOne() {
		Context context = RuntimeEnvironment.getApplication();
		PlayerData broken = new PlayerData();
		// the save throws after it took the temp file's lock
		broken.friendsTanksViewed = null;
		// The save returns normally even though it fails inside; whatever it leaves behind must
		// not stop the next save from writing or the load from returning the new coins.
		new PlayerDataStore().save(context, broken);

		PlayerData p = new PlayerData();
		p.coins = 99;
		new PlayerDataStore().save(context, p);
		assertEquals(99, new PlayerDataStore().load(context).coins);
	}

	@Test
	public void fishTakeTheirSizeInTheTank() {
		PlayerData p = new PlayerData();
		p.addFishToInventory("anthias01", 5);
		// Each call adds one fish of size 4 to a fresh player's tank; 4 + 4 = 8 fits, and a third
		// would make 12.
		assertTrue(p.addFishToTank("anthias01", 1, 4));
		assertTrue(p.addFishToTank("anthias01", 1, 4));
		// 8 of 10 used: another size-4 fish does not fit
		assertFalse(p.addFishToTank("anthias01", 1, 4));
		assertEquals(2, p.getFishFromTank("anthias01"));
		assertEquals(8, p.getTankContentsSize());
		// Removing frees the size passed: 8 − 4 = 4.
		p.removeFishFromTank("anthias01", 4);
		assertEquals(4, p.getTankContentsSize());
		p.clearTank();
		assertFalse(p.isFishInTank("anthias01"));
	}

	@Test
	public void sellingAndUnlocking() {
		PlayerData p = new PlayerData();
		Collectible fish = new Collectible();
		fish.itemId = "anthias01";
		fish.rarity = "rare";
		// Only the call given a Collectible counts as a catch: both calls raise the unlock count
		// to 2, but lifetimeFishCaught stays at 1, and the "rare" rarity adds one rare catch.
		p.unlockFish("anthias01", fish);
		p.unlockFish("anthias01", null);
		assertEquals(2, p.getFishFromUnlocks("anthias01"));
		assertEquals(1, p.lifetimeFishCaught);
		assertEquals(1, p.lifetimeRareFishCaught);
		p.addFishToInventory("anthias01", 1);
		// One fish in inventory is sold twice; only the first removal counts as a sale.
		p.removeFishFromInventory("anthias01");
		p.removeFishFromInventory("anthias01");
		assertFalse(p.playerHasFish("anthias01"));
		assertEquals(1, p.lifetimeFishSold);
	}

	@Test
	public void yesterdaysFeedingMakesTheTankGlow() {
		PlayerData p = new PlayerData();
		// Two fish of size 1; the glow counts both.
		p.addFishToTank("anthias01", 2, 1);
		p.addFoodFed("food_flakes01");
		// The same food fed twice keeps a single entry.
		p.addFoodFed("food_flakes01");
		assertEquals(1, p.getFoodCurrentFed().size());
		// setLastFed records the current foods as last fed and clearCurrentFood empties the
		// current list; markGlowingFish then marks both tank fish as glowing.
		p.setLastFed();
		p.clearCurrentFood();
		p.markGlowingFish();
		assertEquals("food_flakes01", p.getFoodLastFed().get(0));
		assertTrue(p.getFoodCurrentFed().isEmpty());
		assertEquals(Integer.valueOf(2), p.getGlowingFish().get("anthias01"));
		// Each removal takes one glowing fish; after two, the entry is removed from the map rather
		// than left at zero.
		p.removeGlowingFish("anthias01");
		p.removeGlowingFish("anthias01");
		assertFalse(p.getGlowingFish().containsKey("anthias01"));
	}

	@Test
	public void oneTimeTutorialsAreBits() {
		PlayerData p = new PlayerData();
		// Tutorial state is a bit set: storing 16 marks only that one-time tutorial as run, so the
		// tutorial at bit 4 still needs running.
		p.setTutorialState(16);
		assertFalse(p.needRunOneTimeTutorial(16));
		assertTrue(p.needRunOneTimeTutorial(4));
	}

	@Test
	public void reachedAchievementIsReturnedOnce() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Both tables are read from the app's resources, so the test depends on their content: one
		// unlocked fish must reach a catch_different_fish achievement, and clownfish, goby and
		// damsel must all count in collection_reef.
		AchievementTable table = new AchievementTable(res);
		FishCatalog catalog = new FishCatalog(res);
		PlayerData p = new PlayerData();
		assertNull(p.checkForPlayerAchievements(table, catalog));
		p.unlockFish("clownfish01", null);
		ShopItem reached = p.checkForPlayerAchievements(table, catalog);
		assertEquals("catch_different_fish", reached.action);
		assertTrue(p.achievementUnlocked(reached.itemId));
		// The check unlocks the achievement it returns, so the same check a second time returns
		// null.
		assertNull(p.checkForPlayerAchievements(table, catalog));
		p.unlockFish("goby01", null);
		p.unlockFish("damsel01", null);
		assertEquals(3, p.getDistinctFishOfType("collection_reef"));
	}
}
