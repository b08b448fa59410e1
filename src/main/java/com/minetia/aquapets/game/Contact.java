/*
 * Describes one person from the device address book or a Facebook friend list. It holds an id, a
 * name, an optional phone and email, a flag for the Facebook source, and a mutable selection
 * state. Natural order is by name ignoring case, and ContactsLoader sorts its search results with
 * it.
 */
package com.minetia.aquapets.game;

public class Contact implements Comparable
{	private boolean selected;
	private String id;
	private String name;
	private String phone;
	private String email;
	private boolean facebook;
	
	@Override
	public int compareTo(Object pOther)
	{	return this.compareByName((Contact)pOther);
	}//compareTo
	
	public Contact( String id, String name, String phone, String email, boolean facebook )
	{	this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.facebook = facebook;
	}//Contact
	
	public String getId()
	{	return this.id;
	}//getId

	public String getName()
	{	return this.name;
	}//getName

	public String getPhone()
	{	return this.phone;
	}//getPhone

	public String getEmail()
	{	return this.email;
	}//getEmail
	
	/**
	 * "bob" and "Bob" compare as 0; a null name on either side throws.
	 */
	public int compareByName(Contact pOther)
	{	return this.name.compareToIgnoreCase(pOther.name);
	}//compareByName
	
	@Override
	public String toString()
	{	return "ID: "+this.id+" -- "+"name: "+this.name+" -- "+"phone number: "+this.phone+" -- "+"email: "+this.email+ "-- facebook:"+ this.facebook;
	}//toString

	public boolean isFacebook() {
		return facebook;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Selection is the only field that can change after construction; it starts false.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	
}//Contact
