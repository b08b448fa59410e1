/*
 * Runs the live wallpaper service and plays the system's part in the engine lifecycle by hand:
 * create, surface, size and visibility. It checks that the scene holds the player's tank fish,
 * that a tap over a fish sets it dashing, that a change flagged through
 * PlayerData.wallpaperChanged produces a new scene at the next check, and that hiding the
 * wallpaper stops the game engine. Time is moved on with idleFor on the main looper.
 */
package com.minetia.aquapets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.minetia.aquapets.game.FishSprite;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Walks the scene depth first, adding each FishSprite it meets to found and going into the
	 * children of any org.anddev.andengine.d.a_2; the same list is returned.
	 */
	static List<FishSprite> fishIn(org.anddev.andengine.d.b_2 entity, List<FishSprite> found) {
		if (entity instanceof FishSprite) found.add((FishSprite) entity);
		if (entity instanceof org.anddev.andengine.d.a_2)
			for (org.anddev.andengine.d.b_2 child : ((org.anddev.andengine.d.a_2) entity).getChildren()) fishIn(child, found);
		return found;
	}

	@Test
	public void theWallpaperShowsThePlayersTankAndFollowsItsChanges() {
		PlayerData p = BPApplication.getPlayerData();
		// Room of 10 so that both fish added in this test fit in the tank.
		p.maxTank = 10;
		p.addFishToTank("clownfish01", 1, 1);
		LiveWallpaperActivity service = Robolectric.setupService(LiveWallpaperActivity.class);

		// the system makes the engine, gives it a surface and shows it
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The calls follow the order the system uses: create, surface created, surface changed to
		// 320 by 470, then shown.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 4, 320, 470);
		engine.onVisibilityChanged(true);
		// 100 ms lets the work posted by these calls run before the engine is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(service.getGameEngine().isRunning());
		List<FishSprite> fish = fishIn(service.getGameEngine().getScene(), new ArrayList<FishSprite>());
		// One clownfish was put in the tank, so exactly one sprite is expected.
		assertEquals(1, fish.size());

		// a tap on the home screen over the fish makes it dash
		org.anddev.andengine.c.a.a_2 camera = service.getGameEngine().getCamera();
		// toScene maps the point at half of d_() and half of v() on the fish into scene
		// coordinates.
		float[] at = fish.get(0).toScene(fish.get(0).d_() / 2, fish.get(0).v() / 2);
		// The tap's x is the scene x minus the camera's minimum x; the y is passed as it is.
		engine.onCommand(WallpaperManager.COMMAND_TAP, (int) (at[0] - camera.getMinX()), (int) at[1], 0, null, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(fish.get(0).dashing);

		// a fish put in the tank elsewhere shows on the next check
		p.addFishToTank("goby01", 1, 1);
		// The flag signals a change made outside the wallpaper; without it the check has nothing
		// to reload.
		p.wallpaperChanged = true;
		org.anddev.andengine.d.c.b before = service.getGameEngine().getScene();
		// Idling for one CHECK_INTERVAL_MS lets the periodic check run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveWallpaperActivity.CHECK_INTERVAL_MS));
		// A different scene object shows the scene was rebuilt, and it now holds two fish.
		assertNotSame(before, service.getGameEngine().getScene());
		assertEquals(2, fishIn(service.getGameEngine().getScene(), new ArrayList<FishSprite>()).size());

		// hidden, the tank stops
		engine.onVisibilityChanged(false);
		assertFalse(service.getGameEngine().isRunning());
	}
}
