/*
 * Builds an ID-keyed table of FoodData from the food XML resource inside the constructor. A record
 * tag stores the record built so far and starts a new one, child tags fill the current record's
 * fields, and the last record is stored after the loop. Tag names are matched ignoring case and
 * unknown ones are logged. A failure is logged, reported to Flurry and printed, and the records
 * already stored are kept; the parser is closed in every case.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FoodDictionary {
	private HashMap<String, FoodData> foodTable = new HashMap<String, FoodData>();
	
	public FoodDictionary(Resources r) {
		XmlResourceParser parser = r.getXml(R.xml.food);
		
		try {
			int event = parser.getEventType();
			FoodData fd = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("record")) {
						// Stored under its ID, so a duplicate ID replaces the earlier entry.
						if (fd != null) {
							foodTable.put(fd.ID, fd);
						}
						
						fd = new FoodData();
					} else if (parser.getName().equalsIgnoreCase("ID")) {
						fd.ID = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("Name")) {
						fd.name = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("Cost")) {
						fd.purchaseCost = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("CostCurrency")) {
						fd.purchaseCurrency = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("MinNormalReturn")) {
						fd.minNormalReturn = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("MaxNormalReturn")) {
						fd.maxNormalReturn = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("NormalReturnCurrency")) {
						fd.normalReturnCurrency = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("MinSpecialReturn")) {
						fd.minSpecialReturn = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("MaxSpecialReturn")) {
						fd.maxSpecialReturn = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("SpecialReturnCurrency")) {
						fd.specialReturnCurrency = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("Graphic")) {
						fd.graphic = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("Icon")) {
						fd.icon = parser.nextText();
						// Keeps the text before the first dot, e.g. "pellet.png" becomes "pellet";
						// with no dot, substring throws and loading stops.
						fd.icon = fd.icon.substring(0, fd.icon.indexOf("."));
					} else if(parser.getName().equalsIgnoreCase("DailyPearlChance")) {
						// A malformed number here, as in any parse, ends the whole load, not just
						// this record.
						fd.dailyPearlChance = Float.parseFloat(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("DailyPearlAmount")) {
						fd.dailyPearlAmount = Integer.parseInt(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("Description")) {
						fd.description = parser.nextText();
					} else {
						BPDebug.log("UNKNOWN TAG IN FOOD TABLE: " + parser.getName());
					}

				}
				event = parser.next();
			}
			
			// If an exception was thrown, this is skipped and the record in progress is never
			// stored.
			if (fd != null) {
				foodTable.put(fd.ID, fd);
			}	
		} catch (Exception e) {
			BPDebug.log("FAILED TO LOAD BAIT TABLE:");
			BPDebug.log(e);
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD BAIT TABLE", "TABLE ERROR");
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}
	
	public FoodData getFood(String ID) {		
		return foodTable.get(ID);
	}
	
	/**
	 * Returns the map itself, not a copy.
	 */
	public HashMap<String, FoodData> getFoods() {
		return foodTable;
	}
}
