/*
 * Receives main-menu messages and routes them to GameMainMenuActivity by their what code. Code 1
 * flags a food notification and rebuilds the event UI. Code 2 rebuilds the event card buttons from
 * NotificationService's pending events. Other codes go to the base Handler.
 */
package com.minetia.aquapets.activity;

import android.os.Handler;
import android.os.Message;

import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.NotificationService;

class MenuHandler extends Handler {

	final GameMainMenuActivity activity;

	MenuHandler(GameMainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.logDebug("MAIN MENU, MESSAGE RECEIVED " + msg);
		switch (msg.what) {
		case 1:
			// food delivered
			Logger.logDebug("FOOD AVAILABLE");
			activity.showingFoodNotification = true;
			activity.setupEventUI();
			break;
		case 2:
			// global event
			Logger.logDebug("EVENT AVAILABLE");
			activity.setupEventCardButtons(NotificationService.getPendingEvents());
			break;
		default:
			super.handleMessage(msg);
		}
	}
};
