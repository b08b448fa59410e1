package com.minetia.aquapets.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Contact;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPListActivity;
import com.minetia.aquapets.utilities.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * List adapter which can display a list of contacts to a BPListActivity.
 */
public class ContactListAdapter extends BaseAdapter 
						    implements View.OnClickListener{

	/**
	 * Reference to the list activity which which uses this adapter.
	 */
	protected WeakReference<BPListActivity> activityRef;
	
	/**
	 * The full list of contact information.
	 */
	protected ArrayList<Contact> contacts;
    
	/**
	 * Reference to the currently selected contact view (if any).
	 */
	protected View selectedView;
	
	/**
	 * The currently selected contact.
	 */
	protected Contact selectedContact;
	
	/**
	 * Constructor.
	 * 
	 * @param activity		the list activity which will be using this adapter.
	 * @param contacts		the data member for this adapter which will store the contact data
	 * to be displayed.
	 */
	public ContactListAdapter(BPListActivity activity, ArrayList<Contact> contacts) {
		// The activity is held weakly. getView and onClick cast it to GiftingActivity, so only
		// that activity may use this adapter.
		activityRef = new WeakReference<BPListActivity>(activity);
		// The list is kept by reference, so changes to it must be followed by
		// notifyDataSetChanged.
		this.contacts  = contacts;
	}
	
	/**
	 * Sets the contact list.
	 * 
	 * @param contacts		the contact list for this adapter.
	 */
	public void setContacts(ArrayList<Contact> contacts) {
		// clear the selection.
		clearSelection();
		
		// set the contacts array.
		this.contacts = contacts;
		
		// notify the adapater that the data has changed!
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return  contacts.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the row position, not anything stored in the contact.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the activity which is associated with the view.
    	BPListActivity activity = activityRef.get();
    	Contact contactInfo = contacts.get(position);
    	
    	// Rows are recycled, so every field below is set on each call. A contact with no Facebook,
    	// email or phone keeps whatever icon the recycled row showed.
    	if (convertView == null) {
    		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.contactwidget, null);
    	}
    	
    	// Facebook contacts get an icon and then have it hidden with GONE. The other branches do
    	// not touch visibility.
    	if(contactInfo.isFacebook())
		{
			((ImageView)convertView.findViewById(R.id.imageContact)).setImageResource(R.drawable.icon_facebook);
			((ImageView)convertView.findViewById(R.id.imageContact)).setVisibility(View.GONE);
		}
    	else if(!StringUtils.isBlank(contactInfo.getEmail()))
		{
			((ImageView)convertView.findViewById(R.id.imageContact)).setImageResource(R.drawable.icon_contact_email);
		}
		else if(!StringUtils.isBlank(contactInfo.getPhone()))
		{
			((ImageView)convertView.findViewById(R.id.imageContact)).setImageResource(R.drawable.icon_contact_phone);
		}
    	
    	// Setup the contact's name.
    	((TextView)convertView.findViewById(R.id.textContactName)).setText(contactInfo.getName());
    	((TextView)convertView.findViewById(R.id.textContactName)).setTypeface(BPApplication.getWonkersFont());
    	((TextView)convertView.findViewById(R.id.textContactName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, activityRef.get().getResources().getDimension(R.dimen.standard_itemName_font_size));
    	
    	// if this contact can't be gifted, set the
    	// name's color to grey.
    	if (!((GiftingActivity)activityRef.get()).canGiftContact(contactInfo)) {
    		((TextView)convertView.findViewById(R.id.textContactName)).setTextColor(Color.GRAY);
    		((ImageView) convertView.findViewById(R.id.imageCheckboxBG)).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    	} else {
    		((TextView)convertView.findViewById(R.id.textContactName)).setTextColor(Color.WHITE);
    		((ImageView)convertView.findViewById(R.id.imageCheckboxBG)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    		
    	}
    	
    	// if the contact is selected then show the check icon,
    	// otherwise set it to invisible.
    	((ImageView)convertView.findViewById(R.id.imageCheck)).setVisibility(
    			(contactInfo.equals(selectedContact) ? View.VISIBLE : View.INVISIBLE));
    	
    	// setup the slot's id and this object as the click listener.
		convertView.setId(position);
		// The view id is set to the position so onClick can index back into contacts. This adapter
		// is the click listener for every row.
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// if the global view mode isn't in SELECT mode then return.
		GiftingActivity activity = (GiftingActivity)activityRef.get();
		// Clicks are ignored unless giftMode is 0 and the activity is not busy.
		if ((GiftingActivity.giftMode != 0) || (activity.busy)) {
			return;
		}
		
		// get the contact view that was clicked.
		Contact contact = contacts.get(v.getId());
		
		// if this contact can't be gifted, show a dialog and
		// exit.
		if (!activity.canGiftContact(contact)) {
			// An ungiftable contact shows dialog 7 and leaves the current selection untouched.
			activity.showDialog(7);
			return;
		}
		
		// if there is a selected contact already, then de-select it.
		if (selectedContact != null) {
			((ImageView)selectedView.findViewById(R.id.imageCheck)).setVisibility(View.INVISIBLE);
		}
		
		// if the selected contact is the clicked contact, then set selected view and contact
		// to null (e.g. de-select this contact).
		if (contact.equals(selectedContact)) {
			// Clicking the selected contact again deselects it. Matching uses Contact.equals.
			selectedView = null;
			selectedContact = null;
		}
		else {
			// activate the view and set the selectedview and selected name to
			// this view and this contact.
			((ImageView)v.findViewById(R.id.imageCheck)).setVisibility(View.VISIBLE);
			// The view is remembered so its check can be hidden later. selectedView and
			// selectedContact are always set and cleared together.
			selectedView  = v;
			selectedContact = contact;
		}
	}
	
	/**
	 * Clears the selection state of the adapter.
	 */
	public void clearSelection() {
		// Because both fields change together, a non-null selectedContact implies selectedView is
		// non-null.
		if (selectedContact != null) {
			((ImageView)selectedView.findViewById(R.id.imageCheck)).setVisibility(View.INVISIBLE);
			
			selectedView = null;
			selectedContact = null;
		}
	}
	
	/**
	 * Gets the selected contact.
	 * 
	 * @return		the selected contact.
	 */
	public Contact getSelectedContact() {
		// Null when no contact is selected.
		return selectedContact;
	}
    
}
