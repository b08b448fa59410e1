package com.minetia.aquapets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.GiftEvent;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.ResponseListener;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void services() throws Exception {
		GameServer.startForApp(RuntimeEnvironment.getApplication());
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(NotificationService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), service);
	}

	IBinder service;

	@After
	public void stop() throws Exception {
		// What this test's menu registered with the service goes, as when a menu pauses.
		new Messenger(service).send(Message.obtain(null, 2));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationService.getEventListeners().clear();
		GameServer.stop();
		SessionState2.setEmailLink("");
		SessionState2.setToken(null);
	}

	/** Runs the main looper until the condition holds, giving background tasks real time too. */
	static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void startReachesTheMainMenu() throws Exception {
		BPLauncher launcher = Robolectric.buildActivity(BPLauncher.class).setup().get();
		View tapStart = launcher.findViewById(R.id.tapStart);
		until(() -> tapStart.getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.loaderLayout).performClick();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GameMainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.fishingArea).getVisibility());
	}

	@Test
	public void aReturningPlayerOnANewDayStartsWithTheTipOfTheDay() throws Exception {
		PlayerData pd = BPApplication.getPlayerData();
		pd.firstSessionEverRecorded = System.currentTimeMillis() - 3 * 86400000L;
		pd.lastSessionRecorded = System.currentTimeMillis() - 86400000L;
		BPLauncher launcher = Robolectric.buildActivity(BPLauncher.class).setup().get();
		View tapStart = launcher.findViewById(R.id.tapStart);
		launcher.findViewById(R.id.loaderLayout).performClick();
		until(() -> tapStart.getVisibility() == View.VISIBLE);
		launcher.findViewById(R.id.loaderLayout).performClick();
		Robolectric.buildActivity(GameMainMenuActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals(com.minetia.aquapets.game.Tips.getTitle(), ((TextView) tip.findViewById(R.id.dialog_header)).getText().toString());
	}

	@Test
	public void anEventWhileTheMenuIsAwayIsNotifiedIfTheSettingsAllowIt() throws Exception {
		PlayerData pd = BPApplication.getPlayerData();
		GiftEvent gift = new GiftEvent();
		gift.eventId = "g1";
		NotificationService.registerEvent(gift.eventId, gift);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		nm.cancelAll();
		pd.notifyGiftsReceived = false;
		gift.eventId = "g2";
		NotificationService.registerEvent(gift.eventId, gift);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aCastEndsInACaughtFishInTheInventory() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		int bait = pd.getBaitQuantity(pd.currentBait);
		View water = menu.findViewById(R.id.fishingArea);
		water.performClick();
		assertEquals(GameMainMenuActivity.THROW, menu.fishingState);
		assertEquals(9, pd.energy);
		assertEquals(bait - 1, pd.getBaitQuantity(pd.currentBait));
		until(() -> menu.fishingState == GameMainMenuActivity.BITE);
		water.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameMainMenuActivity.PULL, menu.fishingState);
		water.performClick();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		assertNotNull(menu.lastCatch);
		assertEquals(1, pd.getFishFromInventory(menu.lastCatch.itemId));
		assertEquals(1, pd.lifetimeFishCaught);
		assertTrue(pd.experience > 0 || pd.level > 0);
	}

	/** Calls the server through ServerApi and waits for its answer. */
	static void call(java.util.function.Consumer<ResponseListener> request) throws InterruptedException {
		String[] answer = new String[1];
		request.accept(new ResponseListener() {
			public void onResponse(int code, String message, JSONObject json) {
				answer[0] = message;
			}

			public void onResponse(int code, String message, JSONObject json, String requestId) {
				answer[0] = "failed " + code + " " + message;
			}
		});
		until(() -> answer[0] != null);
		assertTrue(answer[0], !answer[0].startsWith("failed"));
	}

	@Test
	public void aGiftFromTheServerIsClaimedFromItsCard() throws Exception {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		PlayerData pd = BPApplication.getPlayerData();
		// Two players on the server: this one, and a friend who sends it five bugs.
		call(l -> ServerApi.register(app, l, "finn@test.standin", pd.toJson(), pd.level, "", pd.getDefaultTankJson(), true));
		call(l -> ServerApi.setUsername(app, l, "Finn"));
		String token = SessionState2.getToken();
		call(l -> ServerApi.register(app, l, "pal@test.standin", pd.toJson(), 1, "", pd.getDefaultTankJson(), true));
		call(l -> ServerApi.setUsername(app, l, "Pal"));
		call(l -> ServerApi.sendGiftWithType(app, l, "gift_bait01", "username", "Finn"));
		SessionState2.setToken(token);

		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		View card = menu.findViewById(R.id.giftCard);
		until(() -> card.getVisibility() == View.VISIBLE);
		int bugs = pd.getBaitQuantity("bait_icon_bug01");
		card.performClick();
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift.isShowing());
		gift.findViewById(R.id.positiveButton).performClick();
		assertEquals(bugs + 5, pd.getBaitQuantity("bait_icon_bug01"));
		assertEquals(View.GONE, card.getVisibility());
		assertTrue(menu.giftEvents.isEmpty());
		for (Object event : pd.getClaimableEventRegistry().values()) assertFalse(event instanceof GiftEvent);
		// Claimed on the server too: it no longer comes with the friend list.
		call(l -> ServerApi.getFriendList(app, l));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, card.getVisibility());
	}

	@Test
	public void withoutEnergyACastOffersARefillForAPearl() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		PlayerData pd = BPApplication.getPlayerData();
		pd.energy = 0;
		pd.pearls = 3;
		menu.findViewById(R.id.fishingArea).performClick();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		Dialog refill = ShadowDialog.getLatestDialog();
		assertTrue(refill.isShowing());
		refill.findViewById(R.id.positiveButton).performClick();
		assertEquals(2, pd.pearls);
		assertEquals(GameMainMenuActivity.MAX_ENERGY, pd.energy);
	}

	@Test
	public void tappingBeforeTheBiteScaresTheFish() throws Exception {
		GameMainMenuActivity menu = Robolectric.buildActivity(GameMainMenuActivity.class).setup().get();
		View water = menu.findViewById(R.id.fishingArea);
		water.performClick();
		until(() -> menu.fishingState == GameMainMenuActivity.WAIT);
		water.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GameMainMenuActivity.IDLE, menu.fishingState);
		assertEquals(0, BPApplication.getPlayerData().lifetimeFishCaught);
	}
}
