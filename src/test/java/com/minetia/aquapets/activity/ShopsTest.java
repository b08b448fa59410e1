/*
 * Tests of the bait, rod, tank and currency shops: buying, refusals for level or coins, selecting
 * owned items, and currency packs. Each test sets coins, pearls and level on the shared player
 * data, builds a shop activity, finds an item's row by id and clicks its buy or icon view.
 * Purchases are confirmed in the top dialog with yes(), and refusals are read from that dialog's
 * title; after a coins refusal, dismissing the dialog leads to the currency shop. The currency
 * tests run AsyncTasks inline and check that pearls or coins change only when a purchase is
 * answered as paid.
 */
package com.minetia.aquapets.activity;

import static com.minetia.aquapets.TestGame.dialog;
import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.title;
import static com.minetia.aquapets.TestGame.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PaidPurchase;
import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.StatsManager;
import com.minetia.aquapets.widgets.RodStoreWidget;
import com.minetia.aquapets.widgets.ShopItemWidget;
import com.minetia.aquapets.widgets.StoreItemWidget2;
import com.minetia.aquapets.widgets.TankStoreWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	/**
	 * Sets the three values on the app's single player data object and returns it, so later reads
	 * see what the shop changed.
	 */
	static PlayerData player(int coins, int pearls, int level) {
		PlayerData p = BPApplication.getPlayerData();
		p.coins = coins;
		p.pearls = pearls;
		p.level = level;
		return p;
	}

	/** The rows a shop built in its scroll container. */
	static <T extends View> T row(Activity a, int container, Class<T> type, String id) {
		// The container is a ViewGroup whose children are the item rows.
		ViewGroup rows = (ViewGroup) a.findViewById(container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View v = rows.getChildAt(i);
			// Each of the four row widget types keeps its item under a different field; a row
			// matches when that item's id equals the one asked for.
			if (v instanceof ShopItemWidget && ((ShopItemWidget) v).item.id.equals(id)
					|| v instanceof RodStoreWidget && ((RodStoreWidget) v).rod.id.equals(id)
					|| v instanceof TankStoreWidget && ((TankStoreWidget) v).item.id.equals(id)
					|| v instanceof StoreItemWidget2 && ((StoreItemWidget2) v).storeItem.id.equals(id))
				return type.cast(v);
		}
		// A missing row fails the test, so a call whose result is unused still checks that the row
		// exists.
		throw new AssertionError("no row " + id);
	}

	@Test
	public void baitIsBoughtThenSelected() {
		// 100 coins and level 0 are enough for worms.
		PlayerData p = player(100, 0, 0);
		BaitShopActivity shop = Robolectric.buildActivity(BaitShopActivity.class).setup().get();
		ShopItemWidget worm = row(shop, R.id.baitStoreScrollContents, ShopItemWidget.class, "bait_icon_worm01");
		worm.getBuyButtonBackground().performClick();
		assertEquals("Buy Worms?", title(dialog()));
		yes();
		// Ten worms cost 20 coins, so 100 becomes 80, and the new bait is selected at once.
		assertEquals(80, p.coins);
		assertEquals(10, p.getBaitQuantity("bait_icon_worm01"));
		assertEquals("bait_icon_worm01", p.currentBait);

		// Tapping a bait's icon selects it: first bugs, then worms again.
		row(shop, R.id.baitStoreScrollContents, ShopItemWidget.class, "bait_icon_bug01").getShopIcon().performClick();
		assertEquals("bait_icon_bug01", p.currentBait);
		worm.getShopIcon().performClick();
		assertEquals("bait_icon_worm01", p.currentBait);
	}

	@Test
	public void baitRefusedForLevelAndForCoins() {
		PlayerData p = player(10, 0, 0);
		BaitShopActivity shop = Robolectric.buildActivity(BaitShopActivity.class).setup().get();
		// At level 0, shrimp bait is refused for level.
		row(shop, R.id.baitStoreScrollContents, ShopItemWidget.class, "bait_icon_shrimp01").getBuyButtonBackground().performClick();
		assertEquals(shop.getString(R.string.baitshop_level_toolow), title(dialog()));
		dialog().dismiss();

		// Worms cost more than the 10 coins held, so this purchase is refused for coins.
		row(shop, R.id.baitStoreScrollContents, ShopItemWidget.class, "bait_icon_worm01").getBuyButtonBackground().performClick();
		Dialog d = dialog();
		assertEquals("Not enough coins!", title(d));
		d.dismiss();
		// The currency shop opens after the dialog is dismissed, through the main looper, hence
		// the idle before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, p.coins);
		assertEquals(0, p.getBaitQuantity("bait_icon_worm01"));
		started(shop, CurrencyShopActivity.class);
	}

	@Test
	public void rodIsBoughtOnceThenSelected() {
		// Level 2 allows rod_02, and 600 coins pay for it.
		PlayerData p = player(600, 0, 2);
		RodShopActivity shop = Robolectric.buildActivity(RodShopActivity.class).setup().get();
		RodStoreWidget rod = row(shop, R.id.rodStoreScrollContents, RodStoreWidget.class, "rod_02");
		rod.getBuyButtonIcon().performClick();
		yes();
		// a second rod completes the rod achievement: its reward is paid and shown
		assertEquals(shop.getString(R.string.achievement_goal_title), title(dialog()));
		// A price of 500 and a reward of 100: 600 - 500 + 100 leaves 200.
		assertEquals(600 - 500 + 100, p.coins);
		assertTrue(p.isRodUnlocked("rod_02"));
		assertEquals("rod_02", p.currentRod);

		// Tapping the starting rod's icon selects it, and tapping rod_02's icon selects rod_02
		// again.
		row(shop, R.id.rodStoreScrollContents, RodStoreWidget.class, PlayerData.START_ROD).getShopRodIcon().performClick();
		assertEquals(PlayerData.START_ROD, p.currentRod);
		rod.getShopRodIcon().performClick();
		assertEquals("rod_02", p.currentRod);
	}

	@Test
	public void rodRefusedForLevel() {
		// Coins are plentiful, so only level can refuse rod_03.
		PlayerData p = player(5000, 0, 0);
		RodShopActivity shop = Robolectric.buildActivity(RodShopActivity.class).setup().get();
		row(shop, R.id.rodStoreScrollContents, RodStoreWidget.class, "rod_03").getBuyButtonIcon().performClick();
		assertEquals(shop.getString(R.string.rodshop_lowlevel_title), title(dialog()));
		assertFalse(p.isRodUnlocked("rod_03"));
		// A refusal costs nothing.
		assertEquals(5000, p.coins);
	}

	@Test
	public void tankUpgradeAndFoodAreBoughtAndSelected() {
		PlayerData p = player(1000, 10, 0);
		// The next upgrade's id comes from the current capacity: if the tank holds 20, the row is
		// tank_upgrade25 and the one after is tank_upgrade30.
		int room = p.getMaxTank();
		TankShopActivity shop = Robolectric.buildActivity(TankShopActivity.class).setup().get();
		String upgrade = "tank_upgrade" + (room + 5);
		row(shop, R.id.tankshopStoreScrollContents, TankStoreWidget.class, upgrade).getBuyButtonIcon().performClick();
		yes();
		assertEquals(shop.getString(R.string.achievement_goal_title), title(dialog()));
		// A price of 250 and a reward of 150: 1000 - 250 + 150 leaves 900.
		assertEquals(1000 - 250 + 150, p.coins);
		assertEquals(room + 5, p.getMaxTank());
		assertTrue(p.isTankUpgradeUnlocked(upgrade));
		assertEquals(1, p.tankUpgradesBought);
		// the list now offers the next step
		row(shop, R.id.tankshopStoreScrollContents, TankStoreWidget.class, "tank_upgrade" + (room + 10));

		// The food tab may open with a dialog, which is dismissed if present.
		shop.findViewById(R.id.fishFoodButton).performClick();
		if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
		StoreItemWidget2 shrimp = row(shop, R.id.fishFoodStoreScrollContents, StoreItemWidget2.class, "food_shrimp01");
		shrimp.getButtonBackground().performClick();
		yes();
		// Shrimp food costs 5 pearls, so 10 becomes 5, and it becomes the current food.
		assertEquals(5, p.pearls);
		assertTrue(p.purchasedFoodContains("food_shrimp01"));
		assertEquals("food_shrimp01", p.getCurrentFood());

		// Flakes are added as owned directly, so tapping their icon only selects them.
		p.addPurchasedFood("food_flakes01");
		row(shop, R.id.fishFoodStoreScrollContents, StoreItemWidget2.class, "food_flakes01").getIcon().performClick();
		assertEquals("food_flakes01", p.getCurrentFood());
	}

	@Test
	public void tankItemRefusedForCoinsOpensCurrencyShop() {
		// Level 20 rules out a level refusal, so zero coins is the only reason left.
		PlayerData p = player(0, 0, 20);
		int room = p.getMaxTank();
		TankShopActivity shop = Robolectric.buildActivity(TankShopActivity.class).setup().get();
		row(shop, R.id.tankshopStoreScrollContents, TankStoreWidget.class, "tank_upgrade" + (room + 5)).getBuyButtonIcon().performClick();
		Dialog d = dialog();
		assertEquals("Not enough coins!", title(d));
		d.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Capacity stays as it was.
		assertEquals(room, p.getMaxTank());
		started(shop, CurrencyShopActivity.class);
	}

	@Test
	public void currencyPurchaseStaysUnpaid() {
		// From here on, Robolectric runs every AsyncTask inline on the calling thread instead of
		// in the background.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PlayerData p = player(0, 7, 0);
		CurrencyShopActivity shop = Robolectric.buildActivity(CurrencyShopActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A pending payload exists right after the shop is set up and the looper is idled.
		assertNotNull(shop.getPendingPayload());

		shop.findViewById(R.id.currencyPack0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no answer for the purchase, pearls and their label stay at 7.
		assertEquals(7, p.pearls);
		assertEquals("7", ((TextView) shop.findViewById(R.id.pearltext)).getText().toString());
	}

	@Test
	public void currencyPurchasePaidByTheStandInCredits() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PlayerData p = player(0, 7, 0);
		CurrencyShopActivity shop = Robolectric.buildActivity(CurrencyShopActivity.class).setup().get();
		StatsManager.init(shop, false); // as the launcher does
		shadowOf(Looper.getMainLooper()).idle();

		shop.findViewById(R.id.currencyPack4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, p.coins);
		// Answering the purchase for pack 4's SKU as paid is what credits the coins.
		PaidPurchase.answer(CurrencyShopActivity.kindleSkus[4]);
		shadowOf(Looper.getMainLooper()).idle();
		// Pack 4 credits 500 coins, and the coin label shows the new count.
		assertEquals(500, p.coins);
		assertEquals("500", ((TextView) shop.findViewById(R.id.cointext)).getText().toString());
	}
}
