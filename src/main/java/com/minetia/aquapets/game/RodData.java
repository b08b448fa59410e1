/*
 * Holds one fishing rod's definition: loot tables for four times of day, meter tuning, level
 * requirement, price and shop flags. It also orders rods by price, with currency deciding first
 * and purchaseCost deciding only after that.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

public class RodData implements Comparable
{
	public String id;
	public String name;
	public String icon;
	public ArrayList<ItemCount> lootTableMorning;
	public ArrayList<ItemCount> lootTableDay;
	public ArrayList<ItemCount> lootTableEvening;
	public ArrayList<ItemCount> lootTableNight;
	public int meterSpeed;
	public int meterVariance;
	public int requiredLevel;
	public int purchaseCost;
	public int originalCost;
	public int maxBonus;
	public String purchaseCurrency;
	public String description;
	public boolean isNew;
	public boolean onSale;
	
	/**
	 * Starts all four loot tables as empty lists, so callers can add entries without null checks.
	 * The other fields keep Java defaults: null strings, zero numbers and false flags.
	 */
	public RodData()
	{
		lootTableMorning = new ArrayList<ItemCount> ();
		lootTableDay = new ArrayList<ItemCount> ();
		lootTableEvening = new ArrayList<ItemCount> ();
		lootTableNight = new ArrayList<ItemCount> ();
	}
	
	@Override
	public int compareTo (Object another)
	{

		// Delegates to compareByCost, so sorting rods uses the currency-then-price order. A
		// non-RodData argument raises ClassCastException.
		return compareByCost ((RodData) another);
	}

	/**
	 * Currency outranks price, so a pearl rod costing 5 sorts after a coin rod costing 500 and
	 * returns 1. Any other pairing falls through to purchaseCost, including same currency or a
	 * currency other than these two. For example, 100 versus 250 gives -1, and equal costs give 0.
	 */
	public int compareByCost (RodData another)
	{
		int returnValue;
		
		// if this rod is pearls and that rod is coins, this rod should be more expensive
		if (purchaseCurrency.equalsIgnoreCase ("pearls") && another.purchaseCurrency.equalsIgnoreCase ("coins"))
		{
			returnValue = 1;
		}
		
		// if this rod is coins and that rod is pearls, this rod should be less expensive
		else if (purchaseCurrency.equalsIgnoreCase ("coins") && another.purchaseCurrency.equalsIgnoreCase ("pearls"))
		{
			returnValue = -1;
		}
		
		// in this instance, we can compare by cost
		else
		{
			if (purchaseCost < another.purchaseCost)
			{
				returnValue = -1;
			}
			else if (purchaseCost > another.purchaseCost)
			{
				returnValue = 1;
			}
			else
			{
				returnValue = 0;
			}
		}
		return returnValue;
	}
	
	@Override
	public String toString ()
	{
		return "RodData [ID=" + id + ", name=" + name + ", icon=" + icon + ", lootTableMorning=" + lootTableMorning + ", lootTableDay=" + lootTableDay + ", lootTableEvening=" + lootTableEvening + ", lootTableNight=" + lootTableNight + ", meterSpeed=" + meterSpeed + ", meterVariance=" + meterVariance + ", requiredLevel=" + requiredLevel + ", purchaseCost=" + purchaseCost + ", maxBonus=" + maxBonus + ", purchaseCurrency="
				+ purchaseCurrency + ", description=" + description + ", isNew=" + isNew + ", onSale=" + onSale + "]";
	}

}
