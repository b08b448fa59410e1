/*
 * Describes one food item read from the food XML, and orders foods so coin-priced items come
 * before pearl-priced ones, then by ascending purchase cost.
 */
package com.minetia.aquapets.game;

public class FoodData implements Comparable<FoodData> {
		
	public String ID;
	public String name;
	public int purchaseCost;
	public String purchaseCurrency;
	public int minNormalReturn;
	public int maxNormalReturn;
	public String normalReturnCurrency;
	public int minSpecialReturn;
	public int maxSpecialReturn;
	public String specialReturnCurrency;
	public String graphic;
	public String icon;
	public float dailyPearlChance;
	public int dailyPearlAmount;
	public String description;
	
	@Override
	public int compareTo(FoodData another) {

		if (purchaseCurrency.equalsIgnoreCase("pearls") && 
				another.purchaseCurrency.equalsIgnoreCase("coins")) {			
			return 1;
		} else if (purchaseCurrency.equalsIgnoreCase("coins") &&
				another.purchaseCurrency.equalsIgnoreCase("pearls")) {
			return -1;
		}		
		
		// Reached when both currencies match or either is something other than coins or pearls;
		// e.g. coins 50 against pearls 5 already returned -1 above, whatever the costs.
		if (purchaseCost < another.purchaseCost) {
			return -1;
		} else if (purchaseCost > another.purchaseCost) {
			return 1;
		} else {
			return 0;
		}
	}
}
