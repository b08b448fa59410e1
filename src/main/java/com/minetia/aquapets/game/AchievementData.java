/*
 * Plain record for one achievement whose public fields are filled in by a loader, ordered by
 * display position and copied field by field.
 */
package com.minetia.aquapets.game;

public class AchievementData implements Comparable<AchievementData>, Cloneable
{
	public int displayOrder;
	public String icon;
	public String name;
	public String ID;
	public int requiredLevel;
	public int rewardQuantity;
	public String rewardCurrency;
	public String action;
	public int actionQuantity;
	public String type;
	
	public int compareTo(AchievementData b)
	{
		// Sorts by displayOrder ascending: orders 3 and 5 give -1, equal orders give 0.
		return displayOrder < b.displayOrder ? -1 : displayOrder > b.displayOrder ? 1 : 0;
	}

	public AchievementData clone()
	{
		// Built with new rather than super.clone(), so each field is copied by hand here; String
		// fields share the same immutable objects.
		AchievementData theClone = new AchievementData();
		theClone.ID = ID;
		theClone.icon = icon;
		theClone.name = name;
		theClone.requiredLevel = requiredLevel;
		theClone.rewardQuantity = rewardQuantity;
		theClone.rewardCurrency = rewardCurrency;
		theClone.action = action;
		theClone.actionQuantity = actionQuantity;
		theClone.type = type;
		theClone.displayOrder = displayOrder;
		
		return theClone;
	}
}
