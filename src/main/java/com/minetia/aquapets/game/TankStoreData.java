package com.minetia.aquapets.game;

/**
 * Store entry for a tank upgrade, filled by TankStoreDictionary. Type is TANK_SIZE_UPGRADE or
 * TANK_BACKGROUND_UPGRADE.
 */
public class TankStoreData implements Comparable<TankStoreData> {
	public String name;
	public String description;
	public String ID;
	public String icon;
	public String purchaseCurrency;
	public int purchaseCost;
	public int requiredLevel;
	public String type;
	public String bgBack;
	public String bgMid;
	public String bgFront;
	public String bgColor;
	
	public static String TANK_SIZE_UPGRADE = "tank_upgrade";
	public static String TANK_BACKGROUND_UPGRADE = "background";
	
	
	/**
	* Orders data by type, then currency, then price.
	* @param r The Tank to compare to this
	* @return -1 if this is cheaper than r, 1 if this is more expensive, and 0 if equal.
	*/
	@Override
	public int compareTo(TankStoreData r) {
		// Ensure size upgrades are sorted first
		if(this.type.equalsIgnoreCase(TANK_SIZE_UPGRADE) && r.type.equalsIgnoreCase(TANK_BACKGROUND_UPGRADE)) {
			// Only the size/background pair is ordered by type. Any other type falls through to
			// the currency and cost rules.
			return -1;
		} else if(this.type.equalsIgnoreCase(TANK_BACKGROUND_UPGRADE) && r.type.equalsIgnoreCase(TANK_SIZE_UPGRADE)) {
			return 1;
		}
		
		// Ensure Coin prices are cheaper than Pearl Prices
		if(this.purchaseCurrency.equalsIgnoreCase("pearls") && r.purchaseCurrency.equalsIgnoreCase("coins")) {
			return 1;
		} else if(this.purchaseCurrency.equalsIgnoreCase("coins") && r.purchaseCurrency.equalsIgnoreCase("pearls")) {
			return -1;
		}
		
		if(this.purchaseCost < r.purchaseCost) 
			return -1;
		else if(this.purchaseCost > r.purchaseCost)
			return 1;
		else
			return 0;
	}
}
