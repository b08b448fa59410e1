/*
 * Holds one tip's four text fields; tips sort by ID ignoring case, and clone copies each field
 * reference into a new object.
 */
package com.minetia.aquapets.game;

public class TipData implements Comparable<TipData>, Cloneable
{
	// Data
	public String ID;
	public String icon;
	public String title;
	public String description;
	
	
	// Compare tips
	@Override
	public int compareTo(TipData t)
	{
		// A null ID on either side throws NullPointerException.
		return ID.compareToIgnoreCase(t.ID);
	}


	@Override
	public TipData clone()
	{
		TipData theClone = new TipData();
		theClone.ID = ID;
		theClone.icon = icon;
		theClone.title = title;
		theClone.description = description;
		
		return theClone;
	}
	
	
}
