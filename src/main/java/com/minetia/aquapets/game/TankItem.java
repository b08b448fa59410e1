package com.minetia.aquapets.game;

/**
 * Raw Comparable: compareTo casts, so comparing with anything but a TankItem throws
 * ClassCastException.
 */
public class TankItem implements Comparable
{
    public String name;
	public String id;
	
	public static String TYPE_UPGRADE = "tank_upgrade";
	public static String TYPE_BACKGROUND = "background";
	public static String TYPE_ADDITIONAL_TANK = "additional_tank";
	
	public String icon;
	public String description;
	public String type;
	public int levelRequired;
	public int cost;
	public int originalCost;
	public String currency;
	public boolean isNew;
	public boolean onSale;
	
	//Background data
	public String bgTop;
	public String bgMid;
	public String bgFront;
	public String bgColor;
	
	@Override
	public int compareTo(Object item) 
	{
		return compareRank((TankItem)item);
	}
	
	/**
	 * Sorts by type, then currency, then cost. The currency test is reached only when the type
	 * pair is not one of the six mixed pairs below. For example, a 50-coin background comes before
	 * a 5-pearl background. A null type or currency throws.
	 */
	public int compareRank(TankItem item)
	{
		// Always overwritten, because the final else covers every remaining case.
		int compareResult = -1;
		
		//We always want items in this order:
		//Upgrades, Additional tanks, Backgrounds
		if(this.type.equalsIgnoreCase(TYPE_UPGRADE) && 
				item.type.equalsIgnoreCase(TYPE_BACKGROUND))
		{
			compareResult = -1;
		}
		else if(this.type.equalsIgnoreCase(TYPE_UPGRADE) &&
				item.type.equalsIgnoreCase(TYPE_ADDITIONAL_TANK))
		{
			compareResult = -1;
		}
		else if(this.type.equalsIgnoreCase(TYPE_ADDITIONAL_TANK) &&
				item.type.equalsIgnoreCase(TYPE_BACKGROUND))
		{
			compareResult = -1;
		}
		
		//The tests don't loop around, so we repeat them in opposite in case they're out of order
		else if(this.type.equalsIgnoreCase(TYPE_ADDITIONAL_TANK) &&
				item.type.equalsIgnoreCase(TYPE_UPGRADE))
		{
			compareResult = 1;
		}
		else if(this.type.equalsIgnoreCase(TYPE_BACKGROUND) &&
				item.type.equalsIgnoreCase(TYPE_ADDITIONAL_TANK))
		{
			compareResult = 1;
		}
		else if(this.type.equalsIgnoreCase(TYPE_BACKGROUND) &&
				item.type.equalsIgnoreCase(TYPE_UPGRADE))
		{
			compareResult = 1;
		}
		
		//If the item is purchased with pearls but we're coins, we're cheaper by definition
		//This is not affected if they're same or different, they only test if one is coins and one is pearls
		else if(this.currency.equalsIgnoreCase("pearls") &&
				item.currency.equalsIgnoreCase("coins"))
		{
			compareResult = 1;
		}
		else if(this.currency.equalsIgnoreCase("coins") &&
				item.currency.equalsIgnoreCase("pearls"))
		{
			compareResult = -1;
		}
		
		//We're both coins or both pearls.  Now simply check raw cost.
		else
		{
			if(this.cost < item.cost)
			{
				compareResult = -1;
			}
			else if(this.cost == item.cost)
			{
				compareResult = 0;
			}
			else
			{
				compareResult = 1;
			}
		}
		
		return compareResult;
	}
}
