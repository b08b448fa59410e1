/*
 * Forwards Facebook session changes to an ActivityTask. It calls onSessionOpened with a null
 * Bundle only for the OPENED state, and ignores other states and any exception.
 */
package com.minetia.aquapets.utilities;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {

	final ActivityTask task;
	
	
	SessionStatusCallback(ActivityTask task) {
		this.task = task;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
    
		if (state == SessionState.OPENED) {
			this.task.onSessionOpened((Bundle) null);
		}
	}
}
