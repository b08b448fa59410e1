package com.minetia.aquapets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.GameServer;

/**
 * The start command's host: runs the app in Robolectric as a phone would (BPApplication, then the
 * launcher activity, with the stand-in server up) and answers each line on stdin with the screen as
 * text. Commands: click ID | longclick ID | type ID TEXT | tap X Y | back | wait MS | shot FILE.png |
 * start CLASS | broadcast ACTION [KEY=VALUE]... | alarm | screen | quit. It does the phone's part too:
 * toasts and notifications are printed, the browser follows the stand-in's pages back into the app,
 * and the phone has an address book. Not a surefire test (the name matches no pattern); run through exec:java.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class Play {

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Play.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTestHeader() + ": " + f.getTrace());
		}
		System.out.flush();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
	private Application app;
	private int toasts;

	private Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	@Test
	public void play() throws Exception {
		// The stand-in server, and the notification service as the system would run it, so the menu's bindService reaches it.
		app = TestGame.start();
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		wallpaperChooser(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launch);
		settle(300);
		screen();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) continue;
			System.out.println("> " + line);
			String[] parts = line.split("\\s+", 3);
			try {
				switch (parts[0]) {
				case "click":
					View v = find(parts[1]);
					if (v != null) System.out.println("clicked " + parts[1] + " handled=" + v.performClick());
					break;
				case "longclick":
					View lv = find(parts[1]);
					if (lv != null) System.out.println("longclicked " + parts[1] + " handled=" + lv.performLongClick());
					break;
				case "type":
					View tv = find(parts[1]);
					if (tv instanceof EditText) ((EditText) tv).setText(parts.length > 2 ? parts[2] : "");
					break;
				case "tap":
					tap(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
					break;
				case "back":
					Dialog d = openDialog();
					if (d != null) d.onBackPressed();
					else current().onBackPressed();
					break;
				case "wait":
					settle(Long.parseLong(parts[1]));
					break;
				case "shot":
					shot(parts[1]);
					break;
				case "start":
					String cls = parts[1].startsWith(".") ? app.getPackageName() + parts[1] : parts[1];
					start(new Intent().setClassName(app, cls));
					break;
				case "broadcast":
					Intent b = new Intent(parts[1]);
					if (parts.length > 2) for (String extra : parts[2].split("\\s+")) {
						String[] kv = extra.split("=", 2);
						b.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
					}
					app.sendBroadcast(b);
					break;
				case "alarm":
					alarm();
					break;
				case "screen":
					break;
				case "quit":
					GameServer.stop();
					return;
				default:
					System.out.println("? unknown command: " + line);
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			settle(100);
			follow();
			outside();
			screen();
			System.out.flush();
		}
		GameServer.stop();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		System.out.println("-> started " + cls.getSimpleName());
	}

	/** Starts what the screen asked for and drops the screens that finished, as the system would. */
	private void follow() throws Exception {
		for (int i = 0; i < 10; i++) {
			Intent next = shadowOf(current()).getNextStartedActivity();
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			boolean finishing = current().isFinishing();
			if (next != null && next.getComponent() == null) {
				next = browse(next);
				if (next == null) continue;
			}
			ActivityController<? extends Activity> top = next == null ? null : running(next);
			if (top != null) {
				System.out.println("-> new intent to " + top.get().getClass().getSimpleName());
				boolean onTop = top == stack.get(stack.size() - 1);
				while (stack.get(stack.size() - 1) != top) stack.remove(stack.size() - 1).pause().stop().destroy();
				top.newIntent(next);
				if (!onTop) top.restart().resume();
			} else if (next != null) {
				ActivityController<? extends Activity> old = stack.get(stack.size() - 1);
				start(next);
				if (finishing) {
					old.destroy();
					stack.remove(old);
				}
			} else if (finishing) {
				ActivityController<? extends Activity> old = stack.remove(stack.size() - 1);
				old.pause().stop().destroy();
				if (stack.isEmpty()) {
					System.out.println("-> app closed");
					System.exit(0);
				}
				stack.get(stack.size() - 1).restart().resume();
				System.out.println("-> back to " + current().getClass().getSimpleName());
			} else {
				return;
			}
			settle(100);
		}
	}

	/** The running screen that takes the intent as a new intent by its launch mode (singleTop on top, singleTask anywhere), or null. */
	private ActivityController<? extends Activity> running(Intent intent) throws Exception {
		int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())
					&& (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1)) return stack.get(i);
		}
		return null;
	}

	/**
	 * An intent with no screen named: the phone's browser loads a page of the stand-in server and follows its
	 * redirect; an address that the app's manifest handles comes back to the app (the screen it resolves to),
	 * anything else stays outside (null).
	 */
	private Intent browse(Intent intent) throws Exception {
		Uri uri = intent.getData();
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null && "127.0.0.1".equals(uri.getHost())) {
			HttpURLConnection page = TestGame.page(uri);
			System.out.println("-> browser: " + uri + " (" + page.getResponseCode() + ")");
			String to = page.getHeaderField("Location");
			if (to == null) return null;
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(to)).addCategory(Intent.CATEGORY_BROWSABLE);
		}
		ResolveInfo in = app.getPackageManager().resolveActivity(intent, 0);
		if (in == null || !in.activityInfo.packageName.equals(app.getPackageName())) {
			Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : intent;
			System.out.println("-> outside the app: " + shown.getAction() + " " + shown.getData() + " " + shown.getExtras());
			return null;
		}
		return new Intent(intent).setClassName(app, in.activityInfo.name);
	}

	/** Time passes until the next alarm that the app set, which fires. */
	private void alarm() throws InterruptedException {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		if (next == null) {
			System.out.println("! no alarm set");
			return;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, next.getTriggerAtMs() - System.currentTimeMillis())));
		System.out.println("alarm set for " + new Date(next.getTriggerAtMs()));
		alarms.fireAlarm(next);
		settle(1500);
	}

	/** What the phone shows outside the screen since the last command: toasts, and notifications as a status bar would. */
	private void outside() {
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			Toast t = shown.get(toasts);
			Object text = t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : ReflectionHelpers.getField(Shadow.extract(t), "text");
			System.out.println("toast \"" + text + "\"");
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (notified.add(n)) System.out.println("notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
		}
	}

	/** Runs the main looper for ms of app time, letting background work (network, loaders) land. */
	private void settle(long ms) throws InterruptedException {
		long step = 50;
		for (long t = 0; t <= ms; t += step) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - t + 1)));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog openDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A view by id name, by number (ids set in code), or as Kind:N, the N-th visible view of that kind (views with no id). */
	private View find(String idName) {
		Dialog d = openDialog();
		View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
		List<View> all = new ArrayList<>();
		if (idName.matches("\\w+:\\d+")) {
			String[] kn = idName.split(":");
			collect(root, v -> v.getClass().getSimpleName().equals(kn[0]), all);
			int n = Integer.parseInt(kn[1]);
			if (n >= 1 && n <= all.size()) return all.get(n - 1);
		}
		int id = idName.matches("\\d+") ? Integer.parseInt(idName)
				: current().getResources().getIdentifier(idName, "id", current().getPackageName());
		if (id != 0) {
			collect(root, v -> v.getId() == id, all);
			if (d != null) collect(current().getWindow().getDecorView(), v -> v.getId() == id, all);
		}
		if (all.isEmpty()) System.out.println("! no visible view with id " + idName);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Adds the visible views under v that match, in the order a screen lists them. */
	private void collect(View v, Predicate<View> match, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (match.test(v)) out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, out);
	}

	private void tap(float x, float y) throws InterruptedException {
		Dialog d = openDialog();
		View root = d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		System.out.println("tapped " + x + "," + y);
		// a list row acts once its pressed state has shown
		settle(ViewConfiguration.getPressedStateDuration());
	}

	private void screen() {
		System.out.println("== " + current().getClass().getSimpleName());
		dump(current().getWindow().getDecorView(), 0);
		if (current() instanceof org.anddev.andengine.ui.activity.BaseGameActivity) dumpEngine((org.anddev.andengine.ui.activity.BaseGameActivity) current());
		if (current() instanceof HomeScreen) dumpEngine(wallpaperService.getGameEngine(), current().getWindow().getDecorView(), 1, 1);
		Dialog d = openDialog();
		if (d != null) {
			System.out.println("== dialog");
			dump(d.getWindow().getDecorView(), 1);
		}
	}

	private void dump(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) return;
		boolean show = v.getId() != View.NO_ID || v instanceof TextView || !(v instanceof ViewGroup);
		if (show) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < depth; i++) sb.append("  ");
			sb.append(v.getClass().getSimpleName());
			if (v.getId() != View.NO_ID) {
				try {
					Resources r = v.getResources();
					String pkg = r.getResourcePackageName(v.getId());
					String name = r.getResourceEntryName(v.getId());
					sb.append(" #").append(pkg.equals(current().getPackageName()) ? name : pkg + ":" + name);
				} catch (Resources.NotFoundException e) {
					sb.append(" #").append(v.getId());
				}
			}
			if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
			sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
			System.out.println(sb);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), show ? depth + 1 : depth);
		}
	}

	/** The tank screens draw through AndEngine: their texts, touch areas and the sprites a player taps, at window points a tap reaches. */
	private void dumpEngine(org.anddev.andengine.ui.activity.BaseGameActivity a) {
		View rv = a.getRenderView();
		dumpEngine(a.getEngine(), rv, rv.getWidth() / a.getEngine().getCamera().e(), rv.getHeight() / a.getEngine().getCamera().getHeight());
	}

	/** The engine's layers as drawn on the view, sx and sy window pixels a camera unit. */
	private void dumpEngine(org.anddev.andengine.c.a_2 engine, View rv, float sx, float sy) {
		org.anddev.andengine.c.a.a_2 cam = engine.getCamera();
		int[] at = new int[2];
		rv.getLocationInWindow(at);
		for (org.anddev.andengine.d.c.b layer : new org.anddev.andengine.d.c.b[] { cam.getHUD(), engine.getScene() }) {
			if (layer == null) continue;
			boolean hud = layer == cam.getHUD();
			System.out.println("  " + (hud ? "hud" : "scene"));
			List<org.anddev.andengine.d.d.c> shapes = new ArrayList<>();
			texts(layer, shapes);
			sprites(layer, shapes);
			for (org.anddev.andengine.d.c.e e : layer.getTouchAreas()) if (e instanceof org.anddev.andengine.d.d.c) shapes.add((org.anddev.andengine.d.d.c) e);
			for (org.anddev.andengine.d.d.c s : shapes) {
				float[] p = s.toScene(0, 0), q = s.toScene(s.d_(), s.v());
				int x = Math.round(at[0] + (p[0] + parallax(s, cam, layer) - (hud ? 0 : cam.getMinX())) * sx), y = Math.round(at[1] + (p[1] - (hud ? 0 : cam.getMinY())) * sy);
				System.out.println("    " + label(s) + " [" + x + "," + y + " " + Math.round((q[0] - p[0]) * sx) + "x" + Math.round((q[1] - p[1]) * sy) + "]");
			}
		}
	}

	/** A text, a fish (its id; glowing: a tap collects; going for food: a tap passes it by), food on its way, the treasure chest or a touch area. */
	private String label(org.anddev.andengine.d.d.c s) {
		if (s instanceof org.anddev.andengine.d.f.a_2) return "\"" + ((org.anddev.andengine.d.f.a_2) s).getText() + "\"";
		if (s instanceof com.minetia.aquapets.game.FishSprite) {
			com.minetia.aquapets.game.FishSprite f = (com.minetia.aquapets.game.FishSprite) s;
			return "fish " + f.fishId + (f.isHeld() ? " glowing" : "") + (f.approaching ? " going for food" : "");
		}
		if (s instanceof com.minetia.aquapets.game.SwimmingFish) return "food";
		if (s instanceof com.minetia.aquapets.game.Bobber) return "chest";
		String name = s.getClass().getName();
		return "touch " + name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * How far right of its place a tap finds a fish: BaseTank's touch code takes off the fish's
	 * parallax shift (portrait only) before containsPoint; 0 with the camera at the world's middle.
	 */
	private float parallax(org.anddev.andengine.d.d.c s, org.anddev.andengine.c.a.a_2 cam, org.anddev.andengine.d.c.b layer) {
		if (!(s instanceof com.minetia.aquapets.game.FishSprite) || cam.getHeight() <= cam.e()) return 0;
		com.minetia.aquapets.game.FishSprite f = (com.minetia.aquapets.game.FishSprite) s;
		return f.offsetScale * (cam.h() - f.tankWidth / 2) * (layer.toScene(1, 0)[0] - layer.toScene(0, 0)[0]);
	}

	/** Adds the fish, the food on its way and the treasure chest under the entity to the list. */
	private void sprites(org.anddev.andengine.d.a_2 e, List<org.anddev.andengine.d.d.c> out) {
		if (e instanceof com.minetia.aquapets.game.FishSprite || e instanceof com.minetia.aquapets.game.Bobber
				|| e instanceof com.minetia.aquapets.game.SwimmingFish && ((com.minetia.aquapets.game.SwimmingFish) e).currentFrameIndex()) out.add((org.anddev.andengine.d.d.c) e);
		for (org.anddev.andengine.d.b_2 c : e.getChildren()) if (c instanceof org.anddev.andengine.d.a_2) sprites((org.anddev.andengine.d.a_2) c, out);
	}

	/** Adds the texts under the entity to the list. */
	private void texts(org.anddev.andengine.d.a_2 e, List<org.anddev.andengine.d.d.c> out) {
		if (e instanceof org.anddev.andengine.d.f.a_2) out.add((org.anddev.andengine.d.f.a_2) e);
		for (org.anddev.andengine.d.b_2 c : e.getChildren()) if (c instanceof org.anddev.andengine.d.a_2) texts((org.anddev.andengine.d.a_2) c, out);
	}

	private void shot(String path) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		Dialog d = openDialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path + " " + bmp.getWidth() + "x" + bmp.getHeight());
	}

	/** This app's wallpaper service as the phone runs it (once set), and its engine. */
	private static com.minetia.aquapets.activity.LiveWallpaperActivity wallpaperService;
	private static WallpaperService.Engine wallpaper;

	/** The phone's live-wallpaper chooser: the activity that answers ACTION_LIVE_WALLPAPER_CHOOSER. */
	private static void wallpaperChooser(Application app) {
		ComponentName chooser = new ComponentName(app, HomeScreen.class);
		IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
	}

	/**
	 * The chooser and the home screen: sets this app's wallpaper service (the manifest's; not through
	 * WallpaperManager, whose shadow needs SDK 36 classes), creates its engine on a screen-sized
	 * surface once, shows it while in front and sends it a tap as a home screen does (screen pixels).
	 */
	public static class HomeScreen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String service = getPackageManager().queryIntentServices(
					new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(getPackageName()), 0).get(0).serviceInfo.name;
			System.out.println("-> wallpaper set: " + service);
			if (wallpaper == null) {
				try {
					wallpaperService = (com.minetia.aquapets.activity.LiveWallpaperActivity) Robolectric.buildService(
							Class.forName(service).asSubclass(Service.class)).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				wallpaper = wallpaperService.onCreateEngine();
				SurfaceHolder holder = wallpaper.getSurfaceHolder();
				wallpaper.onCreate(holder);
				wallpaper.onSurfaceCreated(holder);
				wallpaper.onSurfaceChanged(holder, PixelFormat.RGB_565, getResources().getDisplayMetrics().widthPixels,
						getResources().getDisplayMetrics().heightPixels);
			}
			View home = new View(this);
			home.setOnTouchListener((v, e) -> {
				if (e.getAction() == MotionEvent.ACTION_UP) wallpaper.onCommand(WallpaperManager.COMMAND_TAP, (int) e.getRawX(), (int) e.getRawY(), 0, null, false);
				return true;
			});
			setContentView(home);
		}

		@Override
		protected void onResume() {
			super.onResume();
			wallpaper.onVisibilityChanged(true);
		}

		@Override
		protected void onPause() {
			wallpaper.onVisibilityChanged(false);
			super.onPause();
		}
	}
}
