package com.minetia.aquapets;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The driver's phone's address book: the contacts provider (com.android.contacts) that Robolectric
 * lacks, with a few contacts, one of them a player the stand-in server seeds. It answers the
 * contacts, phones and e-mails tables with the query's own projection, selection and order.
 */
public class AddressBook extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id TEXT, display_name TEXT, has_phone_number TEXT, last_time_contacted INTEGER)");
		db.execSQL("CREATE TABLE phones (contact_id TEXT, data1 TEXT)");
		db.execSQL("CREATE TABLE emails (contact_id TEXT, data1 TEXT)");
		add("1", "Mom", "555-0101", "mom@example.com", 30);
		add("2", "Coral Kid", null, "coralkid@players.standin", 20);
		add("3", "Sam Diver", "555-0133", null, 10);
		return true;
	}

	private void add(String id, String name, String phone, String email, long contacted) {
		db.execSQL("INSERT INTO contacts VALUES (?, ?, ?, ?)", new Object[] { id, name, phone == null ? "0" : "1", contacted });
		if (phone != null) db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[] { id, phone });
		if (email != null) db.execSQL("INSERT INTO emails VALUES (?, ?)", new Object[] { id, email });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
