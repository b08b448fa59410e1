/*
 * Holds one tip's id, title, icon and description and orders tips by id, ignoring case. clone()
 * returns a field-by-field copy that shares the same String values.
 */
package com.minetia.aquapets.game;

public class DailyTip implements Cloneable, Comparable
{
	public String id;
	public String title;
	public String icon;
	public String description;
	
	public DailyTip()
	{
		
	}
	
	@Override
	public Object clone()
	{
		return copy();
	}
	
	@Override
	public int compareTo(Object other)
	{
		DailyTip otherStore = (DailyTip)other;
		return this.compareId(otherStore);
	}
	
	public int compareId(DailyTip other)
	{
		return id.compareToIgnoreCase(other.id);
	}
	
	public DailyTip copy()
	{
		DailyTip copy = new DailyTip();
		
		copy.id = this.id;
		copy.icon = this.icon;
		copy.title = this.title;
		copy.description = this.description;
		
		return copy;
	}
}
