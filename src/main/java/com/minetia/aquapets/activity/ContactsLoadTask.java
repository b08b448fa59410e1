/*
 * Loads the device's contacts on a background thread for GiftingActivity. Before the load it marks
 * the activity busy and shows the loading bar, and afterwards it clears both. It then reads the
 * result back from ContactsLoader, sorts it and hands it to the contacts adapter on the UI thread.
 */
package com.minetia.aquapets.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import com.minetia.aquapets.game.ContactsLoader;

import java.util.Collections;

public class ContactsLoadTask extends AsyncTask<Object, Object, Object>
{

	final GiftingActivity activity;

	public ContactsLoadTask(GiftingActivity a)
	{
		super();
		activity = a;
	}

	@Override
	protected void onPreExecute()
	{
		activity.busy = true;
		// show the loading bar
		activity.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		// The SEND_SMS permission result is only passed on to ContactsLoader.loadContacts; this
		// task does nothing else with it.
		boolean canSMS = this.activity.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

		ContactsLoader.loadContacts(activity.getContentResolver(), canSMS);
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		activity.busy = false;
		// hide the loading bar
		activity.loadingBar.setVisibility(View.INVISIBLE);

		// This task reads getContacts(false) and the Facebook task reads getContacts(true) after
		// its own load, so the flag chooses which stored list comes back.
		activity.contactList = ContactsLoader.getContacts(false);
		// Sorts the activity's list in place by the elements' natural ordering before the adapter
		// sees it.
		Collections.sort(activity.contactList);
		activity.contactsAdapter.setContacts(activity.contactList);
	}
}
