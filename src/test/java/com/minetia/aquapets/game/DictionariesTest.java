/*
 * Loads every shipped data dictionary through BPApplication's loaders and checks the data against
 * itself and the app's resources: fish fields and images, bait icons, rods and their loot tables,
 * tanks, foods, achievements, fish families and tips. A second test checks gift sorting, filtering
 * and display names. Missing drawables are detected with getIdentifier, and missing assets with
 * AssetManager.open, which throws an exception when the file does not exist.
 */
package com.minetia.aquapets.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.minetia.aquapets.utilities.BPApplication;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {

	/** Loads every dictionary the way BPActivity.checkDictionaries does. */
	private BPApplication loadAll() {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		Resources res = app.getResources();
		app.getAchievementDictionary().loadFromResources(res);
		app.getFishDictionary().loadFishes(res);
		app.getRodDictionary().loadRods(res);
		app.getBaitDictionary().loadFromResources(res);
		app.getLootTableDictionary().initLootRods(res);
		app.getTankDictionary().loadTanks(res);
		app.getTipDictionary().loadTips(res);
		app.getFoodDictionary().loadFoods(res);
		// The gift dictionary's loader takes the application as well as the resources.
		app.getGiftDictionary().load(app, res);
		return app;
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	private boolean drawable(BPApplication app, String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName()) != 0;
	}

	@Test
	public void shippedDataLoadsThroughTheLiveLoaders() throws Exception {
		BPApplication app = loadAll();
		FishCatalog fish = app.getFishDictionary();

		Collectible anthias = fish.getFish("anthias01");
		assertEquals(2, anthias.defaultParallaxLayer);
		assertTrue(drawable(app, anthias.icon));
		// Opening the asset fails the test with an exception if the file is missing; the stream is
		// closed at once.
		app.getAssets().open("gfx/fish/" + anthias.imageName).close();
		Set<String> rarities = new HashSet<String>();
		for (Collectible c : fish.getItemById().values()) {
			rarities.add(c.rarity);
			// Every fish's default parallax layer must lie in 0 to 4, inclusive.
			assertTrue(c.defaultParallaxLayer >= 0 && c.defaultParallaxLayer <= 4);
			// Every food a fish eats must exist in the food dictionary.
			for (String food : c.eatsFood) assertNotNull(app.getFoodDictionary().getFood(food));
		}
		assertTrue(rarities.containsAll(java.util.Arrays.asList("common", "uncommon", "rare", "legendary")));

		assertTrue(drawable(app, app.getBaitDictionary().getBait("bait_icon_bug01").icon));
		RodData rod = app.getRodDictionary().getRod("rod_01");
		// Rod_01's first morning loot entry names loot_rod_01 with a count of 100.
		assertEquals("loot_rod_01", rod.lootTableMorning.get(0).name);
		assertEquals(100, rod.lootTableMorning.get(0).count);
		assertEquals(5, app.getRodDictionary().getRods().size());
		// Loads the tables loot_rod_01 through loot_rod_21, using a two-digit zero-padded number;
		// each must list at least one id, and every id must be a known fish.
		for (int i = 1; i <= 21; i++) {
			app.getLootTableDictionary().loadLootTable(app.getResources(), String.format("loot_rod_%02d", i));
			assertTrue(app.getLootTableDictionary().getLootIds().size() > 0);
			for (String id : app.getLootTableDictionary().getLootIds()) assertNotNull(id, fish.getFish(id));
		}

		TankItem bg = app.getTankDictionary().getTank("tank_background01");
		// The background color must be exactly six hex digits.
		assertTrue(bg.bgColor.matches("[0-9A-Fa-f]{6}"));
		app.getAssets().open("gfx/backgrounds/" + bg.bgFront).close();
		// Sizes 15, 20, up to 50 in steps of 5: eight upgrade tanks must exist.
		for (int size = 15; size <= 50; size += 5) assertNotNull(app.getTankDictionary().getTank("tank_upgrade" + size));

		for (FoodItem food : app.getFoodDictionary().getFoods().values()) {
			// Each food's normal and special return ranges must have a maximum no lower than the
			// minimum.
			assertTrue(food.maxNormalReturn >= food.minNormalReturn && food.maxSpecialReturn >= food.minSpecialReturn);
			app.getAssets().open("gfx/fish_food/" + food.graphic).close();
		}
		// Both the achievement's itemId and its icon must name drawables.
		for (ShopItem a : app.getAchievementDictionary().getAchievements().values()) assertTrue(drawable(app, a.itemId) && drawable(app, a.icon));
		for (Achievement family : app.getFishFamilyDictionary().getAchievements().values()) {
			assertTrue(family instanceof FishFamily);
			// Every fish counted by a family must have that family's achievementId as its
			// categoryName.
			for (String id : family.fishCounts.keySet()) assertEquals(family.achievementId, fish.getFish(id).categoryName);
		}
		assertTrue(app.getTipDictionary().randomTip().title.length() > 0);
	}

	@Test
	public void giftsAreSortedAndNamedAfterTheirEntry() {
		BPApplication app = loadAll();
		GiftDictionary gifts = app.getGiftDictionary();

		// With the flags (true, false), gift_bait01 sorts first; filterGifts(false, true) must
		// return exactly one gift.
		assertEquals("gift_bait01", gifts.getSortedGiftIds(true, false)[0]);
		assertEquals(1, gifts.filterGifts(false, true).size());
		// Display names are resolved through the app, and each must match the name of its gift's
		// entry.
		assertEquals("Bugs", gifts.getGift("gift_bait01").getDisplayName(app));
		assertEquals("Anthias", gifts.getGift("gift_fish01").getDisplayName(app));
		assertEquals("Coins", gifts.getGift("gift_coin01").getDisplayName(app));
	}
}
