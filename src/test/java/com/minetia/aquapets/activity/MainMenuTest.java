/*
 * Tests of the launcher and the main menu: reaching the menu, the tip of the day, notifications
 * for events that arrive while no menu listens, the fishing cycle, gifts, energy refill and
 * regeneration, sharing a catch, and the launcher's handling of a sales reply with no body. Tests
 * that need two players sign both up on GameServer, then restore the first player's token and
 * username so the app acts as the receiver. Timed fishing steps and server replies are awaited
 * with TestGame.until, while steps that only post to the main looper are flushed with an explicit
 * idle. At stop, the TestGame rule waits for queued background tasks and resets the static state.
 */
package com.minetia.aquapets.activity;

import static com.minetia.aquapets.TestGame.call;
import static com.minetia.aquapets.TestGame.dialog;
import static com.minetia.aquapets.TestGame.signUp;
import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.title;
import static com.minetia.aquapets.TestGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.minetia.aquapets.R;
import com.minetia.aquapets.TestGame;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The rule's stop() also tells the notification service that no menu is listening, so a menu
	 * left open by one test does not take events in the next.
	 */
	@Rule
	public final TestGame game = new TestGame();

	@Test
	public void startReachesTheMainMenu() throws Exception {
		BPLauncher launcher = Robolectric.buildActivity(BPLauncher.class).setup().get();
		View tapStart = launcher.findViewById(R.id.tapStart);
		// The start prompt shows only after loading, which runs in the background, so the test
		// waits for it before tapping.
		until(() -> tapStart.getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.loaderLayout).performClick();
		Intent next = started(launcher, GameMainMenuActivity.class);
		// Starting the menu is expected to finish the launcher as well.
		assertTrue(launcher.isFinishing());
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.fishingArea).getVisibility());
		// with no profile icon yet, the social button asks for one of the fish caught first
		menu.findViewById(R.id.socialButton).performClick();
		// started() takes the next started intent off the queue, so the second check below sees
		// only the intent from the second click.
		started(menu, SocialActivity.class);
		// Unlocking a fish gives the player something to pick as an icon; after that the same
		// button leads to icon selection.
		BPApplication.getPlayerData().unlockFish("anthias01", null);
		menu.findViewById(R.id.socialButton).performClick();
		started(menu, IconSelectionActivity.class);
	}

	@Test
	public void aReturningPlayerOnANewDayStartsWithTheTipOfTheDay() throws Exception {
		PlayerData pd = BPApplication.getPlayerData();
		// A first session three days back and a last session one day back (86400000 ms per day)
		// make the player a returning one on a new day.
		pd.firstSessionEverRecorded = System.currentTimeMillis() - 3 * 86400000L;
		pd.lastSessionRecorded = System.currentTimeMillis() - 86400000L;
		BPLauncher launcher = Robolectric.buildActivity(BPLauncher.class).setup().get();
		View tapStart = launcher.findViewById(R.id.tapStart);
		// This tap comes before the start prompt is awaited; the tap after the wait is the one
		// expected to open the menu.
		launcher.findViewById(R.id.loaderLayout).performClick();
		until(() -> tapStart.getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.loaderLayout).performClick();
		// The menu is built from the intent the launcher started; the tip dialog then shows
		// without any further tap.
		Robolectric.buildActivity(GameMainMenuActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
		Dialog tip = dialog();
		assertEquals(com.minetia.aquapets.game.Tips.getTitle(), title(tip));
	}

	@Test
	public void anEventWhileTheMenuIsAwayIsNotifiedIfTheSettingsAllowIt() throws Exception {
		PlayerData pd = BPApplication.getPlayerData();
		GiftEvent gift = new GiftEvent();
		gift.eventId = "g1";
		// With the service bound but no menu registered, registering an event raises a system
		// notification.
		NotificationService.registerEvent(gift.eventId, gift);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Clearing notifications first means the zero count below concerns the second event only.
		nm.cancelAll();
		// Turning off gift notifications in the player data is expected to suppress the next one.
		pd.notifyGiftsReceived = false;
		// The same object is registered again under a new id so that it counts as another event.
		gift.eventId = "g2";
		NotificationService.registerEvent(gift.eventId, gift);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aFriendRequestWhileTheMenuIsAwayIsNotifiedAtTheNextAlarm() throws Exception {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		// The receiver signs up first and its token is kept, so the test can switch back after the
		// second player signs up and sends the request.
		signUp("finn@test.standin", "Finn");
		String token = SessionState2.getToken();
		signUp("pal@test.standin", "Pal");
		assertEquals("bpapi_success_send_friend_req", call(l -> ServerApi.sendFriendRequest(app, l, "username", Arrays.asList("Finn"))).action);
		// Restoring the token and username makes the app act as the receiver again.
		SessionState2.setToken(token);
		SessionState2.setUsername("Finn");
		// With no menu listening, the fetched request has to take the notification path.
		TestGame.noMenu();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing the next scheduled alarm makes the service act without real waiting; the fetch
		// runs in the background, hence the wait for notification id 400.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getNotification(400) != null);
		assertEquals(app.getString(R.string.notification_friend_request), shadowOf(nm).getNotification(400).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aCastEndsInACaughtFishInTheInventory() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		// The bait count is read first so the check after the cast can expect exactly one to be
		// used.
		int bait = pd.getBaitQuantity(pd.currentBait);
		View water = menu.findViewById(R.id.fishingArea);
		water.performClick();
		assertEquals(GameMainMenuActivity.THROW, menu.fishingState);
		// A fresh player's cast is expected to leave energy at 9.
		assertEquals(9, pd.energy);
		assertEquals(bait - 1, pd.getBaitQuantity(pd.currentBait));
		// The bite comes after a delay, so until runs the looper with real time until the state
		// reaches BITE.
		until(() -> menu.fishingState == GameMainMenuActivity.BITE);
		water.performClick();
		// The tap's state change is posted, so the looper runs before PULL is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameMainMenuActivity.PULL, menu.fishingState);
		// The last tap lands the fish: the state goes back to IDLE and lastCatch holds the catch.
		water.performClick();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		assertNotNull(menu.lastCatch);
		assertEquals(1, pd.getFishFromInventory(menu.lastCatch.itemId));
		assertEquals(1, pd.lifetimeFishCaught);
		// The catch must show in experience or in level; either one passes.
		assertTrue(pd.experience > 0 || pd.level > 0);
	}

	@Test
	public void aGiftFromTheServerIsClaimedFromItsCard() throws Exception {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		PlayerData pd = BPApplication.getPlayerData();
		// Two players on the server: this one, and a friend who sends it five bugs.
		signUp("finn@test.standin", "Finn");
		String token = SessionState2.getToken();
		signUp("pal@test.standin", "Pal");
		// Per the check below, gift_bait01 becomes five bug baits for the receiver.
		assertEquals("bpapi_success_send_gift", call(l -> ServerApi.sendGiftWithType(app, l, "gift_bait01", "username", "Finn")).action);
		SessionState2.setToken(token);
		SessionState2.setUsername("Finn");

		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		View card = menu.findViewById(R.id.giftCard);
		// The card appears only after the menu's own server fetch returns the gift, so the test
		// waits for it.
		until(() -> card.getVisibility() == View.VISIBLE);
		// Reading the count before claiming lets the check expect exactly five more.
		int bugs = pd.getBaitQuantity("bait_icon_bug01");
		card.performClick();
		Dialog gift = dialog();
		gift.findViewById(R.id.positiveButton).performClick();
		assertEquals(bugs + 5, pd.getBaitQuantity("bait_icon_bug01"));
		assertEquals(View.GONE, card.getVisibility());
		assertTrue(menu.giftEvents.isEmpty());
		// No GiftEvent may be left in the claimable registry, whatever other events it holds.
		for (Object event : pd.getClaimableEventRegistry().values()) assertFalse(event instanceof GiftEvent);
		// Claimed on the server too: it no longer comes with the friend list.
		assertEquals("bpapi_success_get_friend_list", call(l -> ServerApi.getFriendList(app, l)).action);
		// The friend-list reply is handled on the main looper; idling lets any returned gift show
		// the card again, which must not happen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, card.getVisibility());
	}

	@Test
	public void withoutEnergyACastOffersARefillForAPearl() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		// With energy 0 a cast is refused; three pearls are enough for one refill.
		pd.energy = 0;
		pd.pearls = 3;
		menu.findViewById(R.id.fishingArea).performClick();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		Dialog refill = dialog();
		refill.findViewById(R.id.positiveButton).performClick();
		// The refill costs one pearl, so 3 becomes 2, and energy is set to MAX_ENERGY.
		assertEquals(2, pd.pearls);
		assertEquals(GameMainMenuActivity.MAX_ENERGY, pd.energy);
	}

	@Test
	public void tappingBeforeTheBiteScaresTheFish() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		View water = menu.findViewById(R.id.fishingArea);
		water.performClick();
		// WAIT comes after the throw and before the bite, so a tap in this state is the early tap.
		until(() -> menu.fishingState == GameMainMenuActivity.WAIT);
		water.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		// A scared fish leaves no catch, so lifetimeFishCaught stays 0.
		assertEquals(0, BPApplication.getPlayerData().lifetimeFishCaught);
	}

	@Test
	public void aCatchIsSharedToTheBragAlbumOnFacebook() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		// A null album id makes the first brag create an album before posting the photo.
		pd.bragAlbumID = null;
		// catchFish is called directly, skipping the timed cycle, so the brag button shows at
		// once.
		menu.catchFish(menu.app.getFishDictionary().getFish("clownfish01"), 0);
		View brag = menu.findViewById(R.id.bragButton);
		assertEquals(View.VISIBLE, brag.getVisibility());
		brag.performClick();
		// One idle is enough for both replies here; no real-time wait is used.
		shadowOf(Looper.getMainLooper()).idle();
		// the album was made and kept, and the photo's reply hid the brag button
		String album = pd.bragAlbumID;
		assertNotNull(album);
		assertEquals(View.GONE, brag.getVisibility());
		// The menu layout stays visible after sharing.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menuLayout).getVisibility());

		// the next catch goes to the same album
		menu.catchFish(menu.app.getFishDictionary().getFish("clownfish01"), 0);
		brag.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The kept id is reused, so it is unchanged after the second brag.
		assertEquals(album, pd.bragAlbumID);
		assertEquals(View.GONE, brag.getVisibility());
	}

	@Test
	public void eventsAreStillStoredWhenTheMenuIsGoneDuringTheirLoad() throws Exception {
		GiftEvent gift = new GiftEvent();
		gift.eventId = "g1";
		ConcurrentHashMap<String, ServerEvent> registry = new ConcurrentHashMap<String, ServerEvent>();
		registry.put(gift.eventId, gift);
		EventLoadTask loader = new EventLoadTask();
		// Passing null where the menu would go reproduces a menu that is gone while the events
		// load.
		loader.prepare(RuntimeEnvironment.getApplication(), null, registry);
		// get() blocks the test thread on the task for up to ten seconds and fails with a timeout
		// after that.
		loader.execute().get(10, TimeUnit.SECONDS);
		// assertSame checks that the very same event object landed in the player's registry.
		assertSame(gift, BPApplication.getPlayerData().getClaimableEventRegistry().get("g1"));
	}

	@Test
	public void energyRegenerationKeepsTheProgressTowardTheNextPoint() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		pd.energy = 5;
		// The last award is set two and a half intervals in the past (5/2 of ENERGY_INTERVAL).
		long awarded = System.currentTimeMillis() - 5 * GameMainMenuActivity.ENERGY_INTERVAL / 2;
		pd.lastEnergyAwarded = awarded;
		// refreshStatus is called directly so regeneration is computed without waiting.
		menu.refreshStatus();
		// Two whole intervals give two points: 5 becomes 7.
		assertEquals(7, pd.energy);
		// two and a half intervals gave two points; the half interval counts toward the next
		assertEquals(awarded + 2 * GameMainMenuActivity.ENERGY_INTERVAL, pd.lastEnergyAwarded);
	}

	@Test
	public void aSalesReplyWithoutABodyStillLetsTheLauncherStart() throws Exception {
		List<Runnable> background = new ArrayList<Runnable>();
		// The executor override queues AsyncTasks in the list instead of running them, so the test
		// decides what runs.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		BPLauncher launcher = Robolectric.buildActivity(BPLauncher.class).setup().get();
		// the dictionaries load and the sales request wait; only the load runs, the stand-in is not asked
		assertEquals(2, background.size());
		// Switching to an inline executor makes any task started from now on run at once on this
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only the first queued task, the dictionary load, is run; the sales request is never run.
		background.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		launcher.findViewById(R.id.loaderLayout).performClick();
		// the sales request succeeds without a body
		launcher.onResponse(20000, "bpapi_sales_success", null);
		shadowOf(Looper.getMainLooper()).idle();
		// The start prompt showing proves the null body did not stop the launcher.
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.tapStart).getVisibility());
	}
}
