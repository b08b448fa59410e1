/*
 * Builds an ID-keyed table of FishData by reading the fishopedia XML resource with a pull parser,
 * all within the constructor. Each record tag stores the record built so far and starts a new one,
 * child tags fill fields of the current record, and the last record is stored after the loop. Tag
 * names are matched ignoring case and unknown ones are logged. An exception ends loading but keeps
 * the records already stored, and it is logged and reported to Flurry; the parser is closed in
 * every case.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FishDictionary {
	/**
	 * Keyed by the ID text; a later record with the same ID replaces the earlier one, and a record
	 * with no ID tag is stored under a null key.
	 */
	private HashMap<String, FishData> fishTable = new HashMap<String, FishData>();
	
	public FishDictionary(Resources r) {
		XmlResourceParser parser = r.getXml(R.xml.fishopedia);
		
		try {
			int event = parser.getEventType();
			FishData fd = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("record")) {
						// A record is stored only once the next one begins, because the loop does
						// not act on end tags.
						if (fd != null) {
							fishTable.put(fd.ID, fd);
						}
						
						fd = new FishData();
						fd.data = new ArrayList<String>();
						fd.eatsFood = new ArrayList<String>();
					} else if (parser.getName().equalsIgnoreCase("name")) {
						// A field tag before any record tag throws NullPointerException since fd
						// is still null, which ends the whole load through the catch.
						fd.name = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("accel")) {
						fd.acceleration = Float.parseFloat(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("maxspeed")) {
						fd.maxSpeed = Float.parseFloat(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("graphic")) {
						fd.spritePath = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("description")) {
						fd.description = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("ID")) {
						fd.ID = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("size")) {
						fd.size = Integer.parseInt(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("icon")) {
						fd.icon = parser.nextText();
						// Keeps the text before the first dot, e.g. "clownfish.png" becomes
						// "clownfish"; text with no dot makes indexOf return -1, and substring
						// then throws and ends the load.
						fd.icon = fd.icon.substring(0, fd.icon.indexOf("."));						
					} else if (parser.getName().equalsIgnoreCase("parallaxHome")) {
						fd.defaultParallaxLayer = 5 - Integer.parseInt(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("parallaxMoves")) {
						// Boolean.parseBoolean is true only for "true" in any case, so any other
						// text, including a typo, locks the layer.
						fd.lockParallaxLayer = !(Boolean.parseBoolean(parser.nextText()));
					} else if (parser.getName().equalsIgnoreCase("tankZonePreferred")) {
						fd.preferredTankZone = Float.parseFloat(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("tankZoneElasticity")) {
						fd.tankZoneElasticity = Float.parseFloat(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("tankZoneAbove")) {
						fd.tankZoneAbove = Boolean.parseBoolean(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("avoidID")) {
						fd.avoidsID = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("harassID")) {
						fd.harrassesID = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("rarity")) {
						fd.rarity = parser.nextText();
					} else if (parser.getName().equalsIgnoreCase("data")) {
						// Splits on commas without trimming, so spaces around commas remain part
						// of each entry.
						String[] attributes = parser.nextText().split(",");
						for (String att : attributes)
							fd.data.add(att);
					} else if (parser.getName().equalsIgnoreCase("flocks")) {
						fd.flockType = Integer.parseInt(parser.nextText());
					} else if (parser.getName().equalsIgnoreCase("eatsFood")) {
						String[] foodList = parser.nextText().split(",");
						for (String food : foodList) {
							fd.eatsFood.add(food);
						}
					} else {
						BPDebug.log("UNKNOWN TAG IN FISH TABLE: " + parser.getName());
					}
				}
				// nextText leaves the parser on the matching end tag, so next moves on from there.
				event = parser.next();
			}
			
			// Stores the final record, which no later record tag will store; if an exception was
			// thrown this is skipped and the record in progress is lost.
			if (fd != null) {
				fishTable.put(fd.ID, fd);
			}		
		} catch (Exception e) {
			BPDebug.log("FAILED TO LOAD XML " + e.toString() + " " + e.getStackTrace().toString());
			FlurryAgent.onError("ERROR:", e.toString() + " FAILED TO LOAD FISH TABLE", "TABLE ERROR");
		} finally {
			parser.close();
		}
	}
	
	/**
	 * Returns the map itself, so changes by callers change the dictionary.
	 */
	public HashMap<String, FishData> getAllFish() {
		return fishTable;
	}
	
	public int size() {
		return fishTable.size();
	}
	
	/**
	 * Returns null when no record has that ID.
	 */
	public FishData getFish(String ID) {		
		return fishTable.get(ID);
	}
}
