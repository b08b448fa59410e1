/*
 * Parses the food XML resource into a map of FoodItem keyed by id. A pull-parser loop starts a new
 * item at each "record" tag and stores the previous one. Later child tags fill the current item's
 * fields, and the last item is stored after the document ends. getFood and getFoods read that map,
 * which stays null until loadFoods runs, as with the no-argument constructor.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds food data
 *
 */
public class FoodTable {

	/**
	 * Null until loadFoods runs, so getFood throws a NullPointerException before then.
	 */
	private HashMap<String, FoodItem> foods;
	
	public FoodItem getFood(String key){
		return this.foods.get(key);
	}

	public HashMap<String, FoodItem> getFoods(){
		return this.foods;
	}

	public FoodTable(){

	}

	public FoodTable(Resources res){
		this.loadFoods(res);
	}

	/**
	 * Load food store from XML
	 *
	 * @param res
	 */
	public void loadFoods(Resources res){

		// The map is replaced on each call, so reloading drops earlier entries.
		this.foods = new HashMap<String, FoodItem>();

		XmlResourceParser xmlParser = res.getXml(R.xml.food);
		FoodItem item = null;

		try {
			int event = xmlParser.getEventType();
			while (event != xmlParser.END_DOCUMENT) {
				if(event == xmlParser.START_TAG){
					// An item is stored only when the next record starts. A later record with the
					// same id replaces the earlier one.
					if(xmlParser.getName().equalsIgnoreCase("record")){ // we have hit a new record
						if(item != null) // it's not the first one, so add the last one
						{
							this.foods.put(item.id, item);
						}
						item = new FoodItem();
					}
					else if(xmlParser.getName().equalsIgnoreCase("ID")){
						// A field tag before the first record leaves item null; the exception
						// lands in the catch below and loading stops there.
						item.id = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("Name")){
						item.name = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("Cost")){
						// Non-numeric text throws NumberFormatException, which ends the load with
						// only the items stored so far.
						item.cost = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("CostCurrency")){
						item.costCurrency = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("MinNormalReturn")){
						item.minNormalReturn = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("MaxNormalReturn")){
						item.maxNormalReturn = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("NormalReturnCurrency")){
						item.normalReturnCurrency = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("MinSpecialReturn")){
						item.minSpecialReturn = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("MaxSpecialReturn")){
						item.maxSpecialReturn = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("SpecialReturnCurrency")){
						item.specialReturnCurrency = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("Graphic")){
						item.graphic = xmlParser.nextText();
					}
					else if(xmlParser.getName().equalsIgnoreCase("Icon")){
						item.icon = xmlParser.nextText();
						// Keeps the text before the first dot, e.g. "shrimp.png" becomes "shrimp".
						// Text with no dot gives indexOf -1, and the substring call throws into
						// the catch.
						item.icon = item.icon.substring(0,item.icon.indexOf("."));
					}
					else if(xmlParser.getName().equalsIgnoreCase("DailyPearlChance")){
						item.dailyPearlChance = Float.parseFloat(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("DailyPearlAmount")){
						item.dailyPearlAmount = Integer.parseInt(xmlParser.nextText());
					}
					else if(xmlParser.getName().equalsIgnoreCase("Description")){
						item.description = xmlParser.nextText();
					} else {
						// Unknown tags are only logged, so new fields in the XML don't stop the
						// load.
						Logger.logInfo("UNKNOWN TAG IN FOOD TABLE: " + xmlParser.getName());
					}
				}

				event = xmlParser.next();
			}

			// Stores the final record, since no later record tag flushes it.
			if (item!=null)
				this.foods.put(item.id, item);

		} catch (Exception e) {
			Logger.logInfo("FAILED TO LOAD BAIT TABLE:");
			Logger.logDebugException(e);
			e.printStackTrace();
		} finally {
			// Closes the parser whether or not loading failed.
			xmlParser.close();
		}
	}

}
