package com.minetia.aquapets.utilities;

/**
 * One sale from the server's sales list: the item's id and its price while the sale runs.
 */
public class SaleItem {
	public String itemId;
	public int purchaseCost;
}
