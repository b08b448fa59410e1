/*
 * Checks the tank-management, collection and icon screens against the player data held by
 * BPApplication. Each test sets PlayerData fields before building the activity, clicks widgets,
 * and then reads PlayerData back. The helpers fishRow and percent find a row by building every
 * adapter view and matching its item, so they always see current data. storage opens the tank
 * screen and first clears the tip dialog shown on the first visit.
 */
package com.minetia.aquapets.activity;

import static com.minetia.aquapets.TestGame.dialog;
import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.title;
import static com.minetia.aquapets.TestGame.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.widgets.ShopItemWidget2;
import com.minetia.aquapets.widgets.StoreItemWidget;
import com.minetia.aquapets.widgets.TankFishWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Builds each row with no view to reuse and returns the first whose fish has the given id; an
	 * AssertionError is thrown when none matches.
	 */
	static TankFishWidget fishRow(ManageTankActivity a, String fishId) {
		ListAdapter rows = a.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			TankFishWidget row = (TankFishWidget) rows.getView(i, null, a.getListView());
			if (row.fish.itemId.equals(fishId)) return row;
		}
		throw new AssertionError("no row " + fishId);
	}

	static ManageTankActivity storage() {
		ManageTankActivity a = Robolectric.buildActivity(ManageTankActivity.class).setup().get();
		// Idling the main looper runs work the activity has posted, including showing the tip
		// dialog that is dismissed next.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().dismiss(); // first visit tip
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void fishGoesIntoTankOnlyWithinItsRoom() {
		PlayerData p = BPApplication.getPlayerData();
		// Tank room of 4; with one lionfish of size 3 in the tank the contents are 3, and a second
		// would make 6, which does not fit.
		p.maxTank = 4;
		p.addFishToInventory("lionfish01", 2); // size 3
		ManageTankActivity a = storage();
		TankFishWidget lionfish = fishRow(a, "lionfish01");

		// The shop icon moves one lionfish from storage into the tank.
		lionfish.getShopIcon().performClick();
		assertEquals(1, p.getFishFromTank("lionfish01"));
		assertEquals(3, p.getTankContentsSize());

		// The second move would overflow the room, so only the no-room dialog appears and the tank
		// count stays at 1.
		lionfish.getShopIcon().performClick();
		assertEquals(a.getString(R.string.managetank_noroom_title), title(dialog()));
		assertEquals(1, p.getFishFromTank("lionfish01"));

		// The storage icon takes the fish back out, leaving the tank contents at 0.
		lionfish.getStorageIcon().performClick();
		assertEquals(0, p.getFishFromTank("lionfish01"));
		assertEquals(0, p.getTankContentsSize());
	}

	@Test
	public void saleOfAFishPaysByRarityAndRareAsksFirst() {
		PlayerData p = BPApplication.getPlayerData();
		// Coins start at 0, so the totals below are exactly the sale prices.
		p.coins = 0;
		p.addFishToInventory("anthias01", 1); // common
		p.addFishToInventory("lionfish01", 1); // rare
		ManageTankActivity a = storage();

		// A common fish sells at once, with no dialog, for 1 coin.
		fishRow(a, "anthias01").getSellButtonIcon().performClick();
		assertEquals(1, p.coins);
		assertEquals(0, p.getFishFromInventory("anthias01"));

		// A rare fish asks for confirmation first; no coins change until yes() confirms, after
		// which the total is 1 + 25 = 26.
		fishRow(a, "lionfish01").getSellButtonIcon().performClick();
		assertEquals(a.getString(R.string.managetank_confirmsale_title), title(dialog()));
		assertEquals(1, p.coins);
		yes();
		assertEquals(1 + 25, p.coins);
		assertEquals(0, p.getFishFromInventory("lionfish01"));
	}

	@Test
	public void collectionProgressFollowsTheFishCaught() {
		PlayerData p = BPApplication.getPlayerData();
		// The tutorial is turned off so that no dialog covers the screen.
		p.isCollectionTutorialEnabled = false;
		FishAchievementActivity a = Robolectric.buildActivity(FishAchievementActivity.class).setup().get();
		a.findViewById(R.id.fishCatButton).performClick();
		assertEquals("0%", percent(a, "collection_anthias"));

		// Each fish must be both added and unlocked; with two anthias in the family, one gives 50%
		// and both give 100%.
		p.addFishToInventory("anthias01", 1);
		p.unlockFish("anthias01", null);
		assertEquals("50%", percent(a, "collection_anthias"));
		p.addFishToInventory("anthias02", 1);
		p.unlockFish("anthias02", null);
		assertEquals("100%", percent(a, "collection_anthias"));
	}

	/**
	 * Finds the row whose item has the given achievementId and returns the text of its first
	 * direct child TextView ending in "%"; an AssertionError is thrown when no row matches.
	 */
	static String percent(FishAchievementActivity a, String family) {
		ListAdapter rows = a.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			StoreItemWidget row = (StoreItemWidget) rows.getView(i, null, a.getListView());
			if (row.item.achievementId.equals(family)) {
				for (int c = 0; c < row.getChildCount(); c++) {
					View v = row.getChildAt(c);
					if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("%"))
						return ((TextView) v).getText().toString();
				}
			}
		}
		throw new AssertionError("no row " + family);
	}

	@Test
	public void iconChosenIsStoredAsTheFishIconDrawable() {
		PlayerData p = BPApplication.getPlayerData();
		// Clownfish01 is unlocked, so its icon is the first entry on the selection screen.
		p.unlockFish("clownfish01", null);
		IconSelectionActivity a = Robolectric.buildActivity(IconSelectionActivity.class).setup().get();
		ShopItemWidget2 row = (ShopItemWidget2) ((ViewGroup) a.findViewById(R.id.iconStoreScrollContents)).getChildAt(0);
		row.getBackgroundView().performClick();

		assertEquals("fish_icon_clownfish01", SessionState2.getUserIcon());
		assertEquals("fish_icon_clownfish01", p.userIcon);
		// getIdentifier returns 0 for a missing resource, so the stored name must match a real
		// drawable.
		assertTrue(a.getResources().getIdentifier(p.userIcon, "drawable", a.getPackageName()) != 0);
		// Picking an icon is expected to start SocialActivity.
		started(a, SocialActivity.class);
	}
}
