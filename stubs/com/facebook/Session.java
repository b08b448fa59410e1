// Stand-in for the Facebook Android SDK 3.x com.facebook.Session: a sign-in stand-in with no network.
// Opening a session signs in without a login screen: OPENING at once, OPENED on the main looper's next turn
// (as when the SDK's login screen returns), each state told to the registered StatusCallbacks;
// Session.getActiveSession() is what graph Requests are made with.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	private static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a session the active one (a new one if there is none) and signs it in.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = getActiveSession();
		if (session == null || session.getState().isClosed()) {
			session = new Session(activity);
			setActiveSession(session);
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		session.setState(SessionState.OPENING);
		final Session opening = session;
		new Handler(Looper.getMainLooper()).post(() -> opening.setState(SessionState.OPENED));
		return session;
	}

	public synchronized SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return getState().isOpened();
	}

	public synchronized void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/**
	 * The stand-in's sign-in needs no login screen, so no activity result belongs to it.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState) {
		List<StatusCallback> toCall;
		synchronized (this) {
			state = newState;
			toCall = new ArrayList<StatusCallback>(callbacks);
		}
		for (StatusCallback callback : toCall) {
			callback.call(this, newState, null);
		}
	}
}
