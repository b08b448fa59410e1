/*
 * Builds a lookup from rod ID to RodData by walking the rods XML resource once, in the
 * constructor, with a pull parser. Start tags drive a small state machine: a record tag begins a
 * new rod, field tags fill it, and loot-table tags build ItemCount entries. Each entry goes into
 * one of four time-of-day lists, chosen by the enclosing section. Any exception ends parsing and
 * is logged and reported through Flurry; rods already stored stay in the map.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class RodDictionary {
	/**
	 * Values for lootTableMode; -1 means no loot-table section is open.
	 */
	private static final int LOOT_TABLE_MORNING = 0;
	private static final int LOOT_TABLE_DAY = 1;
	private static final int LOOT_TABLE_EVENING = 2;
	private static final int LOOT_TABLE_NIGHT = 3;
	
	public RodDictionary(Resources r) {
		XmlResourceParser parser = null;
		parser = r.getXml(R.xml.rods);
		try {
			int eventType = parser.getEventType();
			RodData currentRod = null;
			ItemCount lootTableRef = null;
			int lootTableMode = -1;
			while (eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equalsIgnoreCase("record")) {
						// A rod is stored only when the next record starts or the document ends,
						// so field tags must follow a record tag; a field tag before the first
						// record meets a null rod and aborts loading.
						if(currentRod != null) {
							// A later record with the same ID replaces the earlier one in the map.
							rodTable.put(currentRod.id,currentRod);
						}
						currentRod = new RodData();
						
					} else if(parser.getName().equalsIgnoreCase("name")){
						currentRod.name = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("description")){
						currentRod.description = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("ID")){
						// Inside a lootTable, ID names the loot entry instead of the rod.
						if(lootTableRef == null) {
							currentRod.id = parser.nextText();
						} else {
							lootTableRef.name = parser.nextText();
						}
					} else if(parser.getName().equalsIgnoreCase("weight")){
						// weight is read only inside a lootTable and must be an integer; text that
						// Integer.parseInt rejects aborts the whole load.
						lootTableRef.count = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("icon")){
						currentRod.icon = parser.nextText();
						// Keeps the text before the first dot, so "a.png" becomes "a"; text
						// without a dot throws and aborts loading.
						currentRod.icon = currentRod.icon.substring(0,currentRod.icon.indexOf("."));
					} else if(parser.getName().equalsIgnoreCase("purchaseCurrency")){
						currentRod.purchaseCurrency = parser.nextText();
					} else if(parser.getName().equalsIgnoreCase("purchaseCost")){
						currentRod.purchaseCost = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("maxBonus")){
						currentRod.maxBonus = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("meterSpeed")){
						currentRod.meterSpeed = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("meterVariance")){
						currentRod.meterVariance = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("requiredLevel")){
						currentRod.requiredLevel = Integer.parseInt(parser.nextText());
					} else if(parser.getName().equalsIgnoreCase("lootTablesMorning")){
						lootTableMode = LOOT_TABLE_MORNING;
					} else if(parser.getName().equalsIgnoreCase("lootTablesDay")){
						lootTableMode = LOOT_TABLE_DAY;
					} else if(parser.getName().equalsIgnoreCase("lootTablesEvening")){
						lootTableMode = LOOT_TABLE_EVENING;
					} else if(parser.getName().equalsIgnoreCase("lootTablesNight")){
						lootTableMode = LOOT_TABLE_NIGHT;
					} else if(parser.getName().equalsIgnoreCase("lootTable")) {
						lootTableRef = new ItemCount();
					} else {
						BPDebug.log("UNKNOWN TAG IN ROD TABLE: " + parser.getName());
					}
				}else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equalsIgnoreCase("lootTable")) {
						// The finished entry goes to the list chosen by the enclosing section, and
						// lootTableRef is cleared so later ID tags set the rod again.
						switch(lootTableMode) {
						case LOOT_TABLE_MORNING:
							currentRod.lootTableMorning.add(lootTableRef);
							lootTableRef = null;
							break;
						case LOOT_TABLE_DAY:
							currentRod.lootTableDay.add(lootTableRef);
							lootTableRef = null;
							break;
						case LOOT_TABLE_EVENING:
							currentRod.lootTableEvening.add(lootTableRef);
							lootTableRef = null;
							break;
						case LOOT_TABLE_NIGHT:
							currentRod.lootTableNight.add(lootTableRef);
							lootTableRef = null;
							break;
						default:
							BPDebug.log("ATTEMPTED TO ADD LOOT TABLE WHILE TYPE WASNT SET");
						}
					} else if(parser.getName().equalsIgnoreCase("lootTablesMorning")) {
						lootTableMode = -1;
					} else if(parser.getName().equalsIgnoreCase("lootTablesDay")) {
						lootTableMode = -1;
					} else if(parser.getName().equalsIgnoreCase("lootTablesEvening")) {
						lootTableMode = -1;
					} else if(parser.getName().equalsIgnoreCase("lootTablesNight")) {
						lootTableMode = -1;
					} 
				}
				eventType = parser.next();
			}
			
			if(currentRod != null) {
				// Stores the final record, which no following record tag flushes.
				rodTable.put(currentRod.id,currentRod);
			}
			
		}catch(Exception e){
			BPDebug.log("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD ROD TABLE", "TABLE ERROR");
		} finally {
			// Runs whether or not parsing failed.
			parser.close();
		}
	}
	
	public RodData getRod(String id) {
		BPDebug.log("GET ROD " + id);
		// null when no rod has that ID.
		return rodTable.get(id);
	}
	
	public HashMap<String,RodData> getRods() {
		// Returns the live map, so changes by the caller alter this dictionary.
		return rodTable;
	}
	
	private HashMap<String,RodData> rodTable = new HashMap<String,RodData>();

}
