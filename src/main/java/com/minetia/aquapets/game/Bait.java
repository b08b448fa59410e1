package com.minetia.aquapets.game;

/**
 * Natural order is by price: coins before pearls, then lower cost first.
 */
public class Bait implements Comparable
{	public String id;
	public String icon;
	public String name;
	public String description;
	public String purchaseCurrency;
	public int purchaseCost;
	public int rateCommon;
	public int rateUncommon;
	public int rateRare;
	public int rateLegendary;
	public int purchaseQuantity;
	public int requiredLevel;
	public int sortOrder;
	public int originalCost;
	public int luckBonus;
	public boolean onSale;
	public boolean isNew;
	
	@Override
	public int compareTo(Object pOther)
	{	return this.compareByPrice((Bait)pOther);
	}//compareTo
	
	/**
	 * Currency names are matched ignoring case. Any other pairing, including an unknown currency,
	 * compares cost alone. This bait's currency must not be null.
	 */
	public int compareByPrice(Bait pOther)
	{	//if one is pearls and the other is coins then return accordingly.
		if ( this.purchaseCurrency.equalsIgnoreCase("pearls") && pOther.purchaseCurrency.equalsIgnoreCase("coins") )
		{	return 1;
		}//if
		else if ( this.purchaseCurrency.equalsIgnoreCase("coins") && pOther.purchaseCurrency.equalsIgnoreCase("pearls") )
		{	return -1;
		}//else if
		else 
		{	//two coins or two pearls so compare purchase amount.
			if (this.purchaseCost < pOther.purchaseCost)
			{	return -1;
			}//if
			else if (this.purchaseCost > pOther.purchaseCost)
			{	return 1;
			}//else
			else
			{	return 0;
			}//else
		}//else
	}//compareByPrice

}//class
