/*
 * Broadcast receiver for alarm intents that logs each one and asks NotificationService to check
 * notifications, but only once that service reports it has been created.
 */
package com.minetia.aquapets.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug("RECEIVED NOTIFICATION FROM ALARM MANAGER", new Object[0]);
		if(NotificationService.isServiceCreated()){
			NotificationService.checkNotifications(context);
		}
	}

}
