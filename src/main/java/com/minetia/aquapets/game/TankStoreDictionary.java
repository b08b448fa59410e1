/*
 * Loads the tank store XML resource into a map from ID to TankStoreData, reading it once in the
 * constructor with a pull parser. A record tag starts a new entry and the field tags after it fill
 * that entry; each entry is stored when the next record begins or the document ends. Parse errors
 * are logged and reported through Flurry, and entries already stored are kept.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TankStoreDictionary {
	public TankStoreDictionary(Resources r) {
		XmlResourceParser parser = null;
		parser = r.getXml(R.xml.tankstore);
		try {
			int eventType = parser.getEventType();
			TankStoreData currentTankData = null;
			while (eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equalsIgnoreCase("record")) {
						if(currentTankData != null) {
							// A later record with the same ID replaces the earlier one.
							tankStoreData.put(currentTankData.ID,currentTankData);
						}
						currentTankData = new TankStoreData();
						
					} else if(parser.getName().equalsIgnoreCase("name")){
						currentTankData.name = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("description")){
						currentTankData.description = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("ID")){
						currentTankData.ID = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("icon")){
						currentTankData.icon = parser.nextText();
						// Keeps the text before the first dot; a value without a dot throws and
						// stops loading.
						currentTankData.icon = currentTankData.icon.substring(0,currentTankData.icon.indexOf("."));
					} else if(parser.getName().equalsIgnoreCase("currency")){
						currentTankData.purchaseCurrency = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("cost")){
						// cost and levelRequired must parse as integers, otherwise loading stops
						// here.
						currentTankData.purchaseCost = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("levelRequired")){
						currentTankData.requiredLevel = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("type")){
						currentTankData.type = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("bgTop")) {
						// The bgTop tag fills the bgBack field.
						currentTankData.bgBack = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("bgMid")) {
						currentTankData.bgMid = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("bgFront")) {
						currentTankData.bgFront = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("bgColor")) {
						currentTankData.bgColor = parser.nextText();
					} else {
						BPDebug.log("UNKNOWN TAG IN TANK STORETABLE: " + parser.getName());
					}
				}
				eventType = parser.next();
			}
			
			if(currentTankData != null) {
				// Stores the final record, which no later record tag flushes.
				tankStoreData.put(currentTankData.ID,currentTankData);
			}
		}catch(Exception e){
			BPDebug.log("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD TANK STORE TABLE", "TABLE ERROR");
		} finally {
			parser.close();
		}
	}
	
	public TankStoreData getTankStore(String id) {
		BPDebug.log("GET TANK DATA " + id);
		// null for an unknown ID.
		return tankStoreData.get(id);
	}
	
	public HashMap<String,TankStoreData> getTankStore() {
		// The live map, so callers' changes show up in later lookups.
		return tankStoreData;
	}
	
	private HashMap<String,TankStoreData> tankStoreData = new HashMap<String,TankStoreData>();

}
