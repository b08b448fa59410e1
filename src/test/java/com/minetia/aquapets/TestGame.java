package com.minetia.aquapets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.TextView;

import com.minetia.aquapets.activity.PrepareTwitterOAuthActivity;
import com.minetia.aquapets.game.ContactsLoader;
import com.minetia.aquapets.game.FriendList;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.NotificationService;
import com.minetia.aquapets.utilities.ResponseListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * What the tests share: the stand-in server and the notification service up for a test (as a rule,
 * or start/stop), the app's static state (session, friends, contacts, waiting events) fresh, waiting
 * on the main looper, server calls and accounts, dialogs and the screen a screen opens.
 */
public class TestGame extends ExternalResource {

	private static IBinder service;

	/** Starts the stand-in server and the notification service the main menu binds to, signed out. */
	public static BPApplication start() {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		GameServer.startForApp(app);
		reset();
		service = Robolectric.setupService(NotificationService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationService.class), service);
		return app;
	}

	public static void stop() {
		drainBackgroundTasks();
		noMenu();
		GameServer.stop();
		reset();
	}

	@Override
	protected void before() {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	/** No main menu takes the service's events any more (as when one pauses), and none wait. */
	public static void noMenu() {
		try {
			new Messenger(service).send(Message.obtain(null, 2));
		} catch (RemoteException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		NotificationService.getPendingEvents().clear();
	}

	/**
	 * Waits for the background tasks a test started (they run one after another), so none of them
	 * reaches the app's static player data during the next test.
	 */
	private static void drainBackgroundTasks() {
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute().get(30, TimeUnit.SECONDS);
		} catch (RejectedExecutionException e) {
			// the test ran its tasks on an executor of its own, already shut down
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void reset() {
		SessionState2.setEmailLink("");
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setLoggedIn(false);
		SessionState2.setUserIcon("");
		FriendList.getFriends().clear();
		ContactsLoader.contactsLoaded = false;
		ContactsLoader.getContacts(false).clear();
		NotificationService.getPendingEvents().clear();
	}

	/** Runs the main looper until the condition holds, giving background tasks real time too. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** What one server call answered: its action ("failed " + the action on a failure), code and body. */
	public static class Reply implements ResponseListener {
		public volatile String action;
		public volatile JSONObject body;
		public volatile int code;

		@Override
		public void onResponse(int code, String action, JSONObject body) {
			this.code = code;
			this.body = body;
			this.action = action;
		}

		@Override
		public void onResponse(int code, String message, JSONObject body, String action) {
			this.code = code;
			this.body = body;
			this.action = "failed " + action;
		}
	}

	/** Makes one server call and waits for its answer. */
	public static Reply call(Consumer<Reply> request) throws InterruptedException {
		Reply reply = new Reply();
		request.accept(reply);
		until(() -> reply.action != null);
		return reply;
	}

	/** Signs a new player up on the stand-in (e-mail linked, nickname set), as this device's player. */
	public static void signUp(String email, String nickname) throws InterruptedException {
		BPApplication app = (BPApplication) RuntimeEnvironment.getApplication();
		PlayerData pd = BPApplication.getPlayerData();
		SessionState2.setToken(null);
		SessionState2.setUsername("");
		SessionState2.setEmailLink(email);
		assertEquals("bpapi_success_registration", call(r -> ServerApi.register(app, r, email, pd.toJson(), pd.level,
				"fish_icon_clownfish01", pd.getDefaultTankJson(), true)).action);
		assertEquals("bpapi_success_set_nickname", call(r -> ServerApi.setUsername(app, r, nickname)).action);
		SessionState2.setUsername(nickname);
	}

	/** Signs this device in again as a player it signed up. */
	public static void signIn(String email, String nickname) throws InterruptedException {
		SessionState2.setToken(null);
		SessionState2.setEmailLink(email);
		assertTrue(call(r -> ServerApi.requestToken((BPApplication) RuntimeEnvironment.getApplication(), r,
				BPApplication.getPlayerData())).action.startsWith("bpapi_success_get_token"));
		SessionState2.setUsername(nickname);
	}

	/** The dialog on top, after the main looper ran; it must be showing. */
	public static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	public static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_header)).getText().toString();
	}

	/** Yes on the dialog on top. */
	public static void yes() {
		dialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The browser's part of a Twitter sign-in: the stand-in's authorize page sends it back to the
	 * app's callback, and the sign-in screen finishes.
	 */
	public static void twitterSignIn(ActivityController<PrepareTwitterOAuthActivity> oauth) throws Exception {
		Intent[] browser = new Intent[1];
		until(() -> (browser[0] = shadowOf(oauth.get()).peekNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		String callback = page(browser[0].getData()).getHeaderField("Location");
		assertTrue(callback.startsWith("aquapets://"));
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		until(() -> oauth.get().isFinishing());
	}

	/** A page of the stand-in server as the phone's browser opens it, its redirect not yet followed. */
	public static HttpURLConnection page(Uri address) throws IOException {
		HttpURLConnection page = (HttpURLConnection) new URL(address.toString()).openConnection();
		page.setInstanceFollowRedirects(false);
		return page;
	}

	/** The screen the activity opened next; it must be the one named. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
