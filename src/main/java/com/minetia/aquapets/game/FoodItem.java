package com.minetia.aquapets.game;

/**
 * One food entry, filled field by field from the food XML by FoodTable.
 */
public class FoodItem implements Comparable {

	public String id;
	public int cost;
	public int minNormalReturn;
	public int maxNormalReturn;
	public int minSpecialReturn;
	public int maxSpecialReturn;
	public float dailyPearlChance;
	public int dailyPearlAmount;
	public String costCurrency;
	public String normalReturnCurrency;
	public String specialReturnCurrency;
	public String graphic;
	public String description;
	public String icon;
	public String name;
	public int originalCost;

	public boolean onSale;

	@Override
	public int compareTo(Object o) {
		return this.compareCost((FoodItem) o);
	}

	/**
	 * Coins always sort before pearls, whatever the cost. Example: a 5-pearl food sorts after a
	 * 500-coin food. Any other currency pair falls through to cost only. A null costCurrency on
	 * this item throws.
	 */
	public int compareCost(FoodItem other){
		// if one is bought with pearls and the other with coins,
		// the one with coins should come first.
		if(this.costCurrency.equalsIgnoreCase("pearls") && other.costCurrency.equalsIgnoreCase("coins")){
			return 1;
		} else if(this.costCurrency.equalsIgnoreCase("coins") && other.costCurrency.equalsIgnoreCase("pearls")){
			return -1;
		}
		// else compare by price
		else if(this.cost < other.cost) {
			return -1;
		} else if(this.cost > other.cost) {
			return 1;
		} else {
			return 0;
		}
	}
}
