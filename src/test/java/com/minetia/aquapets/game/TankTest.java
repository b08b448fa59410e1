/*
 * Robolectric tests that drive the tank screens as a player would and then check PlayerData, the
 * sprites and the activities started. Taps go either straight to the scene touch handler in scene
 * coordinates (tapScene) or through the render view from camera coordinates (tapView). All tests
 * use the application's shared PlayerData from BPApplication and the TestGame helpers idle, until
 * and started. The share test brackets its work with TestGame.start and stop.
 */
package com.minetia.aquapets.game;

import static com.minetia.aquapets.TestGame.idle;
import static com.minetia.aquapets.TestGame.started;
import static com.minetia.aquapets.TestGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.TestGame;
import com.minetia.aquapets.activity.FriendTankActivity;
import com.minetia.aquapets.activity.GameCanvasActivity;
import com.minetia.aquapets.activity.ManageTankActivity;
import com.minetia.aquapets.activity.PrepareTwitterOAuthActivity;
import com.minetia.aquapets.activity.TankShareActivity;
import com.minetia.aquapets.utilities.BPApplication;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.TwitterHandler;

@RunWith(RobolectricTestRunner.class)
public class TankTest {

	/**
	 * Down time and event time are both now, and the meta state is 0.
	 */
	static MotionEvent motion(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** Lifts a finger at a point of the tank scene (what the scene touch listener gets). */
	static void tapScene(BaseGameCanvas a, float[] p) {
		// No view or camera scaling is applied here, so p must already be in scene coordinates.
		a.a(a.engine.getScene(), new org.anddev.andengine.e.a.a_2(p[0], p[1], motion(MotionEvent.ACTION_UP, p[0], p[1])));
	}

	static float[] centre(org.anddev.andengine.d.d.c shape) {
		// Halves d_() and v() and maps that local point through toScene.
		return shape.toScene(shape.d_() / 2, shape.v() / 2);
	}

	/** A tap on the render view, at a point of the camera (HUD) space. */
	static void tapView(BaseGameCanvas a, float hudX, float hudY) {
		// Camera units are scaled to view pixels: with a view 960 wide and a camera e() of 480,
		// hudX 100 becomes x 200; y uses the height ratio.
		float x = hudX * a.getRenderView().getWidth() / a.engine.getCamera().e();
		float y = hudY * a.getRenderView().getHeight() / a.engine.getCamera().getHeight();
		// A DOWN then an UP at the same pixel is a single tap as the view sees it.
		a.getRenderView().dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, x, y));
		a.getRenderView().dispatchTouchEvent(motion(MotionEvent.ACTION_UP, x, y));
	}

	@Test
	public void feedingThenTappingTheGlowingFishPaysCoins() throws Exception {
		PlayerData p = BPApplication.getPlayerData();
		// Sets a capacity before adding two size-1 fish, and coins start at 0 so any payout shows.
		p.maxTank = 10;
		p.addFishToTank("clownfish01", 2, 1);
		p.setCurrentFood("food_flakes01");
		p.coins = 0;
		GameCanvasActivity a = Robolectric.buildActivity(GameCanvasActivity.class).setup().get();
		idle(100);
		assertEquals(2, a.controller.fishes.size());

		// a double tap in the middle of the tank drops a flake, and a fish goes for it
		float cx = a.engine.getCamera().e() / 2, cy = a.engine.getCamera().getHeight() / 2;
		// Two taps in a row at the camera centre make the double tap.
		tapView(a, cx, cy);
		tapView(a, cx, cy);
		idle(500);
		assertTrue(p.getFoodCurrentFed().contains("food_flakes01"));

		// the next day (server time) the fed fish glow
		a.onResponse(20000, "bpapi_success_get_time_check",
				new JSONObject().put("timestamp", System.currentTimeMillis() / 1000.0 + 86400));
		// The reply's timestamp is in seconds and lies 86400 s past now; after it, both fed
		// clownfish are glowing and the first fish sprite reports isHeld.
		assertEquals(2, p.getGlowingFish().get("clownfish01").intValue());
		assertTrue(a.controller.fishes.get(0).isHeld());

		// tapping both: at least one pays coins (the other may be the day's pearl fish)
		for (FishSprite fish : a.controller.fishes)
			tapScene(a, centre(fish));
		// Coins started at 0, so any amount proves a payout; getOrDefault treats a removed entry
		// like a count of 0.
		assertTrue(p.coins > 0);
		assertEquals(0, p.getGlowingFish().getOrDefault("clownfish01", 0).intValue());
	}

	@Test
	public void friendsTreasurePaysOnce() {
		PlayerData p = BPApplication.getPlayerData();
		p.coins = 0;
		// The friend's tank arrives as JSON in the intent: one goby on background 1; the plain
		// Activity serves only as the Intent's context.
		Intent intent = new Intent(Robolectric.setupActivity(android.app.Activity.class), FriendTankActivity.class)
				.putExtra("friendName", "bob")
				.putExtra("tankData", "{\"tankBackground\":\"tank_background01\",\"fishInTank\":{\"goby01\":1},\"tankContents\":1}");
		FriendTankActivity a = Robolectric.buildActivity(FriendTankActivity.class, intent).setup().get();
		idle(100);

		Bobber chest = null;
		// The chest is the Bobber among the effects layer's children; if there are several, the
		// last one wins.
		for (org.anddev.andengine.d.b_2 e : a.controller.effectsLayer.getChildren())
			if (e instanceof Bobber) chest = (Bobber) e;
		assertNotNull(chest);

		tapScene(a, centre(chest));
		int paid = p.coins;
		// A first tap pays 1 to 10 coins and records the treasure as collected from this friend.
		assertTrue(paid >= 1 && paid <= 10);
		assertTrue(p.friendsTreasureCollected("bob"));

		tapScene(a, centre(chest));
		// A second tap on the same chest pays nothing.
		assertEquals(paid, p.coins);
	}

	@Test
	public void cameraButtonSendsTheScreenshotToTheShareScreen() {
		PlayerData p = BPApplication.getPlayerData();
		p.maxTank = 10;
		p.addFishToTank("goby01", 1, 1);
		GameCanvasActivity a = Robolectric.buildActivity(GameCanvasActivity.class).setup().get();
		idle(100);

		// the HUD's touch areas: back, store, storage, camera, ...
		org.anddev.andengine.d.d.c camera = (org.anddev.andengine.d.d.c) a.engine.getCamera().getHUD().getTouchAreas().get(3);
		// Index 3 of the HUD touch areas is taken as the camera button, in the order listed above;
		// a change in that order breaks this test.
		float[] c = centre(camera);
		tapView(a, c[0], c[1]);
		idle(100);

		Intent share = started(a, TankShareActivity.class);
		// The screenshot reaches TankShareActivity as bytes in the screengrab extra; the share
		// screen must decode them into a BitmapDrawable and stay open.
		byte[] png = share.getByteArrayExtra("screengrab");
		assertTrue(png.length > 0);

		TankShareActivity s = Robolectric.buildActivity(TankShareActivity.class, share).setup().get();
		assertTrue(((ImageView) s.findViewById(R.id.tankShareImage)).getDrawable() instanceof BitmapDrawable);
		assertFalse(s.isFinishing());
	}

	@Test
	public void oneTapOnStorageOpensOneScreen() {
		GameCanvasActivity a = Robolectric.buildActivity(GameCanvasActivity.class).setup().get();
		idle(100);
		// Index 2 of the HUD touch areas is the storage button.
		float[] c = centre((org.anddev.andengine.d.d.c) a.engine.getCamera().getHUD().getTouchAreas().get(2));
		tapView(a, c[0], c[1]);
		started(a, ManageTankActivity.class);
		// Once the ManageTankActivity start is checked, no further started activity may be queued,
		// so one tap opened exactly one screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void theShareScreenPostsToFacebookOnceADayAndTweetsAfterSigningIn() throws Exception {
		TestGame.start();
		try {
			PlayerData p = BPApplication.getPlayerData();
			// The last post is set one day back so that today's first post counts; the count must
			// then rise by exactly one.
			p.facebookLastPost = System.currentTimeMillis() - 86400000L;
			int posts = p.facebookNumPosts;
			ActivityController<TankShareActivity> ctl = Robolectric.buildActivity(TankShareActivity.class,
					new Intent().putExtra("screengrab", new byte[] { 1, 2, 3 })).setup();
			TankShareActivity s = ctl.get();
			TextView status = (TextView) s.findViewById(R.id.tankShareStatus);

			// Facebook: signs in, posts the photo; a second post the same day counts no more
			s.findViewById(R.id.tankShareFacebook).performClick();
			idle(100);
			assertEquals(s.getString(R.string.tankshare_facebook_success), status.getText().toString());
			assertEquals(posts + 1, p.facebookNumPosts);
			s.findViewById(R.id.tankShareFacebook).performClick();
			idle(100);
			assertEquals(posts + 1, p.facebookNumPosts);

			// Twitter: no token yet, so the sign-in runs first, and the tweet goes out on return
			((EditText) s.findViewById(R.id.tankShareMessage)).setText("My goby says hi");
			// Tweets sent so far, so the new tweet is found at index tweets.
			int tweets = TwitterHandler.tweets().size();
			s.findViewById(R.id.tankShareTwitter).performClick();
			Intent signIn = started(s, PrepareTwitterOAuthActivity.class);
			// The share screen is paused and stopped while sign-in runs and is restarted
			// afterwards, as when another activity covers it and returns; the tweet goes out on
			// that return.
			ctl.pause().stop();
			TestGame.twitterSignIn(Robolectric.buildActivity(PrepareTwitterOAuthActivity.class, signIn).setup());
			ctl.restart().resume();
			// Polls until the status shows success, since the tweet completes after the resume.
			until(() -> status.getText().toString().equals(s.getString(R.string.tankshare_twitter_success)));
			assertEquals(tweets + 1, TwitterHandler.tweets().size());
			// The tweet is kept as bytes; decoded as UTF-8, it must contain the typed message.
			assertTrue(new String(TwitterHandler.tweets().get(tweets), StandardCharsets.UTF_8).contains("My goby says hi"));
		} finally {
			// stop runs even when an assertion fails.
			TestGame.stop();
		}
	}
}
