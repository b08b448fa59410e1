/*
 * Gson reads the price JSON into the private sales field. Four maps keyed by itemId are then built
 * from its rod, bait, food and background lists and returned under the four key constants.
 * Backgrounds are stored under TANK_MAP. A duplicate itemId keeps the last entry in its list.
 */
package com.minetia.aquapets.game;

import com.minetia.aquapets.utilities.SaleItem;
import com.minetia.aquapets.utilities.Sales;
import com.google.gson.Gson;

import java.util.HashMap;

public class SalesDataModel {
	public static final String ROD_MAP = "rodMap";
	public static final String BAIT_MAP = "baitMap";
	public static final String FOOD_MAP = "foodMap";
	public static final String TANK_MAP = "tankMap";
	
	/**
	 * Filled by Gson through reflection; nothing else assigns it.
	 */
	private Sales sales;
	
	public static HashMap<String, HashMap<String, SaleItem>> fromJson(String priceFile) {
		SalesDataModel prices = new Gson().fromJson(priceFile, SalesDataModel.class);
		
		HashMap<String, SaleItem> rods = new HashMap<String, SaleItem>();
		for (SaleItem sale : prices.sales.rods) {
			rods.put(sale.itemId, sale);
		}
		HashMap<String, SaleItem> baits = new HashMap<String, SaleItem>();
		for (SaleItem sale : prices.sales.baits) {
			baits.put(sale.itemId, sale);
		}
		HashMap<String, SaleItem> foods = new HashMap<String, SaleItem>();
		for (SaleItem sale : prices.sales.foods) {
			foods.put(sale.itemId, sale);
		}
		HashMap<String, SaleItem> tanks = new HashMap<String, SaleItem>();
		for (SaleItem sale : prices.sales.backgrounds) {
			tanks.put(sale.itemId, sale);
		}
		
		// Callers look up each category map with the public key constants.
		HashMap<String, HashMap<String, SaleItem>> ret = new HashMap<String, HashMap<String,SaleItem>>();
		ret.put(ROD_MAP, rods);
		ret.put(BAIT_MAP, baits);
		ret.put(FOOD_MAP, foods);
		ret.put(TANK_MAP, tanks);
		
		return ret;
	}
	
}
