/*
 * Loads loot tables: maps a rod-state name to its XML resource, then collects every id element of
 * that resource into a list. initLootRods fills the map and must run before loadLootTable; the
 * Resources constructor does this, the empty one does not. loadLootTable stores its result for
 * getLootIds, replacing the previous list.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LootTableLoader {
	/**
	 * Null until loadLootTable succeeds.
	 */
	private ArrayList<String> lootIds;
	/**
	 * Keys loot_rod_01 to loot_rod_21; any other state name has no entry.
	 */
	private HashMap<String, Integer> lootRodResIds;
	
	public LootTableLoader() {}
	
	//Constructor
	public LootTableLoader(Resources resources) {
		//Initialize HashMap
		initLootRods(resources);
	}
	
	//Map of loot rods to resource ID's
	public void initLootRods(Resources resources){
		lootRodResIds = new HashMap<String, Integer>();
		
		lootRodResIds.put("loot_rod_01", R.xml.loot_rod_01);
		lootRodResIds.put("loot_rod_02", R.xml.loot_rod_02);
		lootRodResIds.put("loot_rod_03", R.xml.loot_rod_03);
		lootRodResIds.put("loot_rod_04", R.xml.loot_rod_04);
		lootRodResIds.put("loot_rod_05", R.xml.loot_rod_05);
		lootRodResIds.put("loot_rod_06", R.xml.loot_rod_06);
		lootRodResIds.put("loot_rod_07", R.xml.loot_rod_07);
		lootRodResIds.put("loot_rod_08", R.xml.loot_rod_08);
		lootRodResIds.put("loot_rod_09", R.xml.loot_rod_09);
		lootRodResIds.put("loot_rod_10", R.xml.loot_rod_10);
		lootRodResIds.put("loot_rod_11", R.xml.loot_rod_11);
		lootRodResIds.put("loot_rod_12", R.xml.loot_rod_12);
		lootRodResIds.put("loot_rod_13", R.xml.loot_rod_13);
		lootRodResIds.put("loot_rod_14", R.xml.loot_rod_14);
		lootRodResIds.put("loot_rod_15", R.xml.loot_rod_15);
		lootRodResIds.put("loot_rod_16", R.xml.loot_rod_16);
		lootRodResIds.put("loot_rod_17", R.xml.loot_rod_17);
		lootRodResIds.put("loot_rod_18", R.xml.loot_rod_18);
		lootRodResIds.put("loot_rod_19", R.xml.loot_rod_19);
		lootRodResIds.put("loot_rod_20", R.xml.loot_rod_20);
		lootRodResIds.put("loot_rod_21", R.xml.loot_rod_21);
	}
	
	public ArrayList<String> getLootIds() {
		return lootIds;
	}
	
	public void loadLootTable(Resources resources, String rodState){
		// An unregistered rodState makes get return null, and unboxing that to int throws
		// NullPointerException, leaving lootIds unchanged.
		int resId = lootRodResIds.get(rodState);
		lootIds = parseLootIds(resources, resId);
	}
	
	/**
	 * Collects the text of every id tag in document order, at any nesting depth, keeping
	 * duplicates; the tag name match ignores case.
	 */
	public ArrayList<String> parseLootIds(Resources resources, int xmlResId){
		XmlResourceParser parser = resources.getXml(xmlResId);
		
		int eventType;
		String id = null;
		ArrayList<String> localLootIds = new ArrayList<String>();
		
		try{
			eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					String tagName = parser.getName();
					if(tagName.equalsIgnoreCase("id")){
						id = parser.nextText();
						// debugging
						if(id.length() <= 1) {
							Logger.logInfo("=========SINGLE CHARACTER FISH ID IN LOOT TABLE: " + id + "  " + xmlResId, new Object[0]);
						}
						localLootIds.add(id);
					}
				}
				eventType = parser.next();
			}
			
		} catch(Exception e){
			// On failure the ids gathered so far are returned instead of throwing.
			Logger.logInfo("FAILED TO LOAD LOOT TABLE:", new Object[0]);
			Logger.logDebugException(e);
			e.printStackTrace();
		} finally {
			parser.close();
		}
		
		return localLootIds;
	}
}
