/*
 * Holds one bait's shop and catch-rate data and orders baits with coin-priced ones ahead of
 * pearl-priced ones, then by cost.
 */
package com.minetia.aquapets.game;

public class BaitData implements Comparable<BaitData>
{
	public String ID;
	public String icon;
	public String name;
	public String description;
	public String purchaseCurrency;
	public int purchaseCost;
	public int purchaseQuantity;
	public int requiredLevel;
	public int rateCommon;
	public int rateUncommon;
	public int rateRare;
	public int rateLegendary;
	
	public int compareTo(BaitData b)
	{
		// Coins sort before pearls whatever the cost, e.g. 500 coins before 5 pearls; same
		// currency or any other pair compares purchaseCost, e.g. 10 before 20.
		if (purchaseCurrency.equalsIgnoreCase("pearls") && b.purchaseCurrency.equalsIgnoreCase("coins"))
		{
			return 1;
		}
		else if (purchaseCurrency.equalsIgnoreCase("coins") && b.purchaseCurrency.equalsIgnoreCase("pearls"))
		{
			return -1;
		}
		else
		{
			return purchaseCost < b.purchaseCost ? -1 : purchaseCost > b.purchaseCost ? 1 : 0;
		}
	}
}
