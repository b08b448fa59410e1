package com.minetia.aquapets.activity;

import android.os.Handler;
import android.os.Message;

import com.minetia.aquapets.utilities.Logger;

/** The Class SettingsHandler. */
class SettingsHandler extends Handler
{

	/** The settings activity. */
	final SettingsActivity activity;

	/**
	 * Instantiates a new settings handler.
	 * 
	 * @param a
	 *            the activity
	 */
	SettingsHandler(SettingsActivity a)
	{
		super();
		activity = a;
	}

	/**
	 * Messages are only logged; nothing in the settings changes here.
	 */
	@Override
	public void handleMessage(Message m)
	{

		Logger.logDebug("SETTINGS MENU, MESSAGE RECEIVED " + m);

	}
}
