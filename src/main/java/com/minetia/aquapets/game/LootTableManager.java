/*
 * Loads fourteen loot tables, each from its own XML resource, into a map keyed by the strings
 * loot_rod_01 to loot_rod_14. parseLootTable collects the text of every id tag in document order,
 * so an ID listed more than once appears that many times in the list. getTable returns null for
 * any other key.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class LootTableManager {
	private HashMap<String, ArrayList<String>> lootTables = new HashMap<String, ArrayList<String>>();
	
	private Random fishChooser = new Random();
	
	public LootTableManager(Resources r) {
		lootTables.put("loot_rod_01", parseLootTable(r, R.xml.loot_rod_01)); 
		lootTables.put("loot_rod_02", parseLootTable(r, R.xml.loot_rod_02));
		lootTables.put("loot_rod_03", parseLootTable(r, R.xml.loot_rod_03)); 
		lootTables.put("loot_rod_04", parseLootTable(r, R.xml.loot_rod_04)); 
		lootTables.put("loot_rod_05", parseLootTable(r, R.xml.loot_rod_05)); 
		lootTables.put("loot_rod_06", parseLootTable(r, R.xml.loot_rod_06));
		lootTables.put("loot_rod_07", parseLootTable(r, R.xml.loot_rod_07)); 
		lootTables.put("loot_rod_08", parseLootTable(r, R.xml.loot_rod_08)); 
		lootTables.put("loot_rod_09", parseLootTable(r, R.xml.loot_rod_09)); 
		lootTables.put("loot_rod_10", parseLootTable(r, R.xml.loot_rod_10));
		lootTables.put("loot_rod_11", parseLootTable(r, R.xml.loot_rod_11)); 
		lootTables.put("loot_rod_12", parseLootTable(r, R.xml.loot_rod_12)); 
		lootTables.put("loot_rod_13", parseLootTable(r, R.xml.loot_rod_13)); 
		lootTables.put("loot_rod_14", parseLootTable(r, R.xml.loot_rod_14));
	}
	
	/**
	 * Returns the stored list itself, so changes by callers change the table.
	 */
	public ArrayList<String> getTable(String ID) {
		return lootTables.get(ID);
	}
	
	/**
	 * On a failure the entries read so far are returned instead of null, after the error is
	 * logged, reported to Flurry and printed.
	 */
	public ArrayList<String> parseLootTable(Resources r, int XML_ID) {
		XmlResourceParser parser = r.getXml(XML_ID);
		ArrayList<String> lootTable = new ArrayList<String>();
		
		try {
			int event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// Only id tags are read; any other tag is skipped without logging.
					if(parser.getName().equalsIgnoreCase("id")) {
						String id = parser.nextText();
						// IDs of length 0 or 1 are still added; they are only logged together with
						// the resource number.
						if (id.length() <= 1) {
							BPDebug.log("=========SINGLE CHARACTER FISH ID IN LOOT TABLE: " 
									+ id + "  " + XML_ID);
						}
						lootTable.add(id);
					} 
				}
				event = parser.next();
			}				
		} catch (Exception e) {
			BPDebug.log("FAILED TO LOAD LOOT TABLE:");
			BPDebug.log(e);
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD LOOT TABLE", "TABLE ERROR");
			e.printStackTrace();
		} finally {
			parser.close();
		}
		
		return lootTable;
	}
}
