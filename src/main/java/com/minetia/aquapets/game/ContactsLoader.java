/*
 * Keeps two process-wide contact lists, one from the device address book and one from Facebook
 * friend JSON, and lets callers read or search either by name. A static flag is checked before
 * each load and set afterwards, and nothing here clears the lists. So a full load happens at most
 * once per process, while partial Facebook loads keep appending to the same list. A search filters
 * the chosen list by case-insensitive substring on name and sorts the hits with Contact's name
 * order.
 */
package com.minetia.aquapets.game;

import static android.provider.ContactsContract.Contacts.DISPLAY_NAME;
import static android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER;
import static android.provider.ContactsContract.Contacts.LAST_TIME_CONTACTED;
import static android.provider.ContactsContract.Contacts._ID;
import static android.provider.ContactsContract.Data.DATA1;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.minetia.aquapets.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsLoader 
{	public static boolean contactsLoaded;
	public static boolean facebookLoaded;
	
	private static ArrayList<Contact> contacts = new ArrayList<Contact>();
	private static ArrayList<Contact> facebookFriends = new ArrayList<Contact>();

	/**
	 * Returns the stored list itself, so callers see later loads and any change they make alters
	 * the shared list.
	 */
	public static ArrayList<Contact> getContacts(boolean pFacebook)
	{	return pFacebook ? ContactsLoader.facebookFriends : contacts;
	}//getContacts
	
	/**
	 * Adds every entry to the friend list, but returns ids only for entries whose JSON has an
	 * "installed" key, whatever its value. A missing "id" or "name" throws JSONException after the
	 * earlier entries have already been added.
	 */
	public static ArrayList<String> loadFacebookFriends( JSONArray pData, boolean pPartial ) 
		throws JSONException
	{	ArrayList<String> ids = new ArrayList<String>();
		// Once a full load is done, later calls add nothing and return an empty list.
		if ( !facebookLoaded )
		{	String id;
			String name;
			JSONObject entity;
			for ( int i=0; i<pData.length(); i++ )
			{	entity = pData.getJSONObject(i); 
				id = entity.getString("id");
				name = entity.getString("name");
				Contact contact = new Contact( id, name, null, null, true );
				facebookFriends.add(contact);
				if (entity.has("installed")) 
				{	ids.add( id );
				}//if
			}//for
			//if we are partially loading the table we do not want to count this
			//as a completely loaded load.
			if ( pPartial == false )
			{	facebookLoaded = true;
			}//if
		}//if
		return ids;
	}//loadFacebookFriends
	
	/**
	 * pPhones decides whether HAS_PHONE_NUMBER is queried and phone numbers are looked up; without
	 * it, only an email can qualify a contact.
	 */
	public static void loadContacts(ContentResolver pContentResolver, boolean pPhones)
	{	if ( !contactsLoaded )
		{	Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);				      
			// The sort clause appends LIMIT 300, so only the 300 most recently contacted entries
			// are read.
			Cursor cursor = pContentResolver.query(intent.getData(), pPhones ? 
					new String[] { _ID, DISPLAY_NAME, HAS_PHONE_NUMBER, LAST_TIME_CONTACTED } :
						new String[] { _ID, DISPLAY_NAME, LAST_TIME_CONTACTED }, 
						null, null, LAST_TIME_CONTACTED+" DESC LIMIT 300");
			while (cursor.moveToNext()) 
			{	String contactId = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME));
				String phoneNumber = null;
						
				// HAS_PHONE_NUMBER comes back as text and is parsed; a value of 0 skips the phone
				// query.
				if (pPhones&&Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(HAS_PHONE_NUMBER))) > 0) 
				{	Cursor phoneCursor = pContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
		                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
		        // Reads every phone row, but only the last number is kept.
		        while (phoneCursor.moveToNext()) 
		        {	phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(DATA1));
		        }//while	
		        phoneCursor.close();
			    }//if
				//Email
	            Cursor emailCursor = pContentResolver.query(CommonDataKinds.Email.CONTENT_URI, null, 
	            		CommonDataKinds.Email.CONTACT_ID+" = ?", new String[] {contactId}, null);
	            String Email = null;
	            while (emailCursor.moveToNext()) 
	            {	// keeps the last email address found
	                Email = emailCursor.getString(emailCursor.getColumnIndex(CommonDataKinds.Email.DATA));
	            }//while
	            emailCursor.close();
	            // Keeps a contact only if it has a non-blank phone or email; a name with neither
	            // is dropped.
	            if ( !(StringUtils.isBlank(phoneNumber)&&StringUtils.isBlank(Email)))
	            {	Contact contact = new Contact( contactId, name, phoneNumber, Email , false);
					contacts.add(contact);
	            }//if
			}//while
			cursor.close();
		}//if
		// Set even when it was already true, so any later call does no work.
		contactsLoaded = true;
		}//loadContacts
	
	/**
	 * Each call builds a new result list; an empty pValue matches every contact, since every
	 * string contains "".
	 */
	public static ArrayList<Contact> searchContacts(String pValue, boolean facebook)
	{	ArrayList<Contact> result = new ArrayList<Contact>();
		Iterator<Contact> iterator = facebook ? facebookFriends.iterator() : contacts.iterator();
		//for each contact see if it's name contains the value
		while ( iterator.hasNext() ) 
		{	Contact contact = iterator.next();
			// Lowercasing both sides makes "ann" match "Joanne".
			if ( contact.getName().toLowerCase().contains( pValue.toLowerCase() ) )
			{	result.add( contact );
			}//if
		}//while
		Collections.sort(result);
		return result;
	}//searchContacts
}//class
