// Stand-in for the Facebook Android SDK 3.x com.facebook.SessionState: the states a Session passes
// through (SessionStatusCallback looks for OPENED).
package com.facebook;

public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
