/*
 * Keeps a static map of server events the main menu has not yet taken and decides how each one
 * reaches the player. An alarm drives checkNotifications, which asks the server for the friend
 * list and reports happy fish, while arriving events pass through registerEvent. A bound Messenger
 * client gets a message; without one, the event becomes a system notification if the player's
 * settings allow it. Static fields link the bound instance to the static entry points, so onCreate
 * must set appContext before any notification can appear.
 */
package com.minetia.aquapets.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.minetia.aquapets.R;
import com.minetia.aquapets.activity.BPLauncher;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.servercommunication.ServerApi;
import com.minetia.aquapets.servercommunication.ServerEvent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Background checks for server events. Clients bind with a Messenger: what 1 registers msg.replyTo,
 * 2 unregisters it, 5 reschedules the check alarm from the player's interval. The registered client
 * is told 1 when the fish are happy (food reward waiting) and 2 when a server event arrived.
 * Without a client, an event becomes a system notification when the player's settings allow its kind.
 */
public class NotificationService extends Service {
	private static boolean serviceCreated = false;
	// Events from the server not yet taken by the main menu, by event id.
	private static final ConcurrentHashMap<String, ServerEvent> pendingEvents = new ConcurrentHashMap<String, ServerEvent>();
	/**
	 * Volatile because the main-thread handler writes it while dispatcher threads read it in
	 * registerEvent.
	 */
	private static volatile Messenger client;
	/**
	 * Set in onCreate; until then, an event that arrives with no client is stored but not shown.
	 */
	private static Context appContext;

	/**
	 * Bound to the main looper, so client messages are handled one at a time on the UI thread.
	 */
	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				client = msg.replyTo;
				if (!pendingEvents.isEmpty()) sendToClient(2);
				break;
			case 2:
				client = null;
				break;
			case 5:
				scheduleChecks(NotificationService.this);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	});

	@Override
	public void onCreate() {
		super.onCreate();
		serviceCreated = true;
		appContext = getApplicationContext();
		scheduleChecks(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		serviceCreated = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	public static boolean isServiceCreated() {
		return serviceCreated;
	}

	public static ConcurrentHashMap<String, ServerEvent> getPendingEvents() {
		return pendingEvents;
	}

	/**
	 * Called by the server dispatchers, usually off the UI thread.
	 */
	public static void registerEvent(String id, ServerEvent event) {
		// A repeated id replaces the earlier event, and nothing in this class removes entries.
		pendingEvents.put(id, event);
		if (client != null) {
			sendToClient(2);
		} else if (appContext != null) {
			showNotification(appContext, event);
		}
	}

	/**
	 * Alarm tick: asks the server for new events (they come back through registerEvent) and
	 * reports happy fish.
	 */
	public static void checkNotifications(Context context) {
		BPApplication app = (BPApplication) context.getApplicationContext();
		PlayerData pd = BPApplication.getPlayerData();
		ServerApi.getFriendList(app, null);
		if (!pd.getGlowingFish().isEmpty()) {
			if (client != null) {
				sendToClient(1);
			} else if (pd.notifyHappyFish) {
				notify(context, 1, context.getString(R.string.notification_happy_fish));
			}
		}
		pd.lastNotificationCheckTime = System.currentTimeMillis();
	}

	private static void sendToClient(int what) {
		// Read once, because another thread can null the field between the check and the send.
		Messenger c = client;
		if (c == null) return;
		try {
			c.send(Message.obtain(null, what));
		} catch (RemoteException e) {
			// A failed send means the client is gone, so later events fall back to notifications.
			client = null;
		}
	}

	private static void showNotification(Context context, ServerEvent event) {
		PlayerData pd = BPApplication.getPlayerData();
		// Other event types produce nothing; news (700) is the only kind shown regardless of
		// settings.
		switch (event.eventType) {
		case 100:
			if (pd.notifyCurrencyReceived) notify(context, 100, context.getString(R.string.notification_currency));
			break;
		case 400:
			if (pd.notifyFriendRequests) notify(context, 400, context.getString(R.string.notification_friend_request));
			break;
		case 401:
			if (pd.notifyRequestsAccepted) notify(context, 401, context.getString(R.string.notification_friend_accepted));
			break;
		case 600:
			if (pd.notifyMessageReceived) notify(context, 600, context.getString(R.string.notification_message));
			break;
		case 700:
			notify(context, 700, context.getString(R.string.notification_news));
			break;
		case 1000:
			if (pd.notifyGiftsReceived) notify(context, 1000, context.getString(R.string.notification_gift));
			break;
		}
	}

	/**
	 * The id is the event type, so a new event of the same kind replaces its earlier notification.
	 */
	private static void notify(Context context, int id, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Channels are required from API 26; creating the same channel id again does not add a
			// second channel.
			nm.createNotificationChannel(new NotificationChannel("events", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "events");
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, BPLauncher.class), PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.icon).setContentTitle(context.getString(R.string.app_name)).setContentText(text)
				.setContentIntent(open).setAutoCancel(true);
		if (BPApplication.getPlayerData().vibrationOn) builder.setDefaults(Notification.DEFAULT_VIBRATE);
		nm.notify(id, builder.build());
	}

	/**
	 * Settings store 15, 30 or 60 minutes, or 12 or 24 hours.
	 */
	static void scheduleChecks(Context context) {
		int every = BPApplication.getPlayerData().notifyScheduleTimeMinutes;
		// Values 12 and 24 count as hours and the rest as minutes: 30 gives 1,800,000 ms, and 12
		// gives 43,200,000 ms.
		long interval = (every == 12 || every == 24) ? every * 3600000L : every * 60000L;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent tick = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		// Cancelling first, with a PendingIntent that matches the earlier one, keeps at most one
		// repeating alarm.
		am.cancel(tick);
		// RTC alarms do not wake the device; an interval of zero leaves the checks off.
		if (interval > 0) am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, tick);
	}
}
