/*
 * Parses the gifts XML resource into Gift objects keyed by id, then serves lookups, refund-only
 * filtering and a sorted list of displayable IDs. load walks the pull-parser events and fills one
 * Gift at a time from its child tags. It commits that gift, with its icon resolved, when the next
 * record starts or when the document ends. Currency icons are resolved as soon as a currency_type
 * tag is read. Every query reads giftsById, so load must run first, either through the
 * two-argument constructor or by calling it directly.
 */
package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class GiftDictionary {
	/**
	 * Stays null after the no-argument constructor until load is called, so lookups before that
	 * throw NullPointerException.
	 */
	protected HashMap<String, Gift> giftsById;
	
	public GiftDictionary() {
		
	}
	
	public GiftDictionary(BPApplication app, Resources res) {
		this.load(app, res);
	}
	
	public void load(BPApplication app, Resources res) {
		// Each load starts a fresh map, so reloading replaces earlier gifts instead of merging
		// with them.
		this.giftsById = new HashMap<String, Gift>();
		XmlResourceParser parser = res.getXml(R.xml.gifts);
		String tag;
		
		// Holds the record being filled; it is committed only once its child tags have been read,
		// because assignIcon needs both its type and entry id.
		Gift engramGift = null;
		
		try {
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
					
					// If this is a gift record, then parse stuff!
					if("record".equals(tag)) {
						// The first record tag finds no pending gift, so nothing is committed
						// then.
						if(engramGift != null) {
							assignIcon(engramGift, app, res);
							Logger.logInfo(String.format("Adding Gift: %s", engramGift), new Object[0]);
							// A later record with the same id overwrites the earlier one.
							this.giftsById.put(engramGift.giftId, engramGift);
						}
						
						engramGift = new Gift();
					}
					
					else if("id".equals(tag)) {
						// A child tag that appears before any record tag finds engramGift null,
						// and the resulting exception ends the parse through the catch below.
						engramGift.setId(parser.nextText());
					}
					
					else if("entry".equals(tag)) {
						engramGift.setEntryId(parser.nextText());
					}
					
					else if("type".equals(tag)) {
						String text = parser.nextText();
						// Matches enum names case-insensitively, so "Fish" becomes FISH;
						// unrecognised text leaves UNKNOWN, which makes the gift fail isValid.
						if(GiftType.BAIT.toString().equalsIgnoreCase(text)) {
							engramGift.setType(GiftType.BAIT);
							
						} else if(GiftType.FISH.toString().equalsIgnoreCase(text)) {
							engramGift.setType(GiftType.FISH);
							
						} else if(GiftType.COIN.toString().equalsIgnoreCase(text)) {
							engramGift.setType(GiftType.COIN);
							
						} else if(GiftType.PEARL.toString().equalsIgnoreCase(text)) {
							engramGift.setType(GiftType.PEARL);
						} else {
							Logger.logInfo(String.format("WARNING: Encountered invalid gift type: %s", text), new Object[0]);
						}
					}
					
					else if("level".equals(tag)) {
						// Non-numeric text throws NumberFormatException, which stops parsing;
						// gifts committed so far are kept.
						engramGift.setMinLevel(Integer.parseInt(parser.nextText()));
					}
					
					else if("quantity".equals(tag)) {
						engramGift.setQuantity(Integer.parseInt(parser.nextText()));
					}
					
					else if("refund_only".equals(tag)) {
						engramGift.setRefundOnly(Boolean.parseBoolean(parser.nextText()));
					}
					
					else if("is_visible".equals(tag)) {
						engramGift.setVisible(Boolean.parseBoolean(parser.nextText()));
					}
					
					else if("currency_type".equals(tag)) {
						engramGift.setCurrencyType(parser.nextText());
						// Resolved here because it depends only on the currency type just read.
						assignCurrencyIcon(engramGift, app, res);
					}
					
					else if("currency_amount".equals(tag)) {
						engramGift.setCurrencyAmount(Integer.parseInt(parser.nextText()));
					}
				}
				
				eventType = parser.next();
			}
		} catch(Exception e) {
			// Errors are logged, not rethrown, so callers always get whatever was parsed up to the
			// failure.
			Logger.logInfo("ERROR: Error parsing Gift data...", new Object[0]);
			Logger.logDebugException(e);
		} finally {
			parser.close();
		}
		
		// Add the last one!
		if(engramGift != null) {
			// The final record has no following record tag to trigger its commit. This block also
			// runs after an error, so a partly filled gift can be added.
			assignIcon(engramGift, app, res);
			Logger.logInfo(String.format("Adding Gift: %s", engramGift), new Object[0]);
			this.giftsById.put(engramGift.getId(), engramGift);
		}
	}
	
	/**
	 * Give a gift an icon based on what type of gift it is and what it contains
	 * @param gift	the gift to assign an icon
	 * @param app	the BPApplication instance
	 * @param res	the Android app Resources
	 */
	protected void assignIcon(Gift gift, BPApplication app, Resources res) {
		// Fallback icon name, kept when the referenced bait or fish is missing from its
		// dictionary.
		String fileName = "icon_fish_unknown";
		
		switch(gift.getType()) {
		case BAIT:
			Bait bait = app.getBaitDictionary().getBait(gift.getEntryId());
			if(bait != null) {
				fileName = bait.icon;
			} else {
				Logger.logInfo(String.format("WARNING: Attempting to set an icon for a BAIT which does not exist in the dictionary! (%s)", gift.getEntryId()), new Object[0]);
			}
			// Resolves the drawable by name at run time; getIdentifier returns 0 when no drawable
			// has that name.
			gift.setIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
			break;
			
		case FISH:
			Collectible fish = app.getFishDictionary().getFish(gift.getEntryId());
			if(fish != null) {
				fileName = fish.icon;
			} else {
				Logger.logInfo(String.format("WARNING: Attempting to set an icon for a FISH which does not exist in the dictionary! (%s)", gift.getEntryId()), new Object[0]);
			}
			gift.setIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
			break;
			
		case COIN:
			fileName = "icon_coin_big";
			gift.setIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
			break;
			
		case PEARL:
			fileName = "icon_pearl_big";
			gift.setIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
			break;
			
		default:
			fileName = "icon_fish_unknown";
			Logger.logInfo(String.format("WARNING: Attempting to set an icon for a Gift with an invalid type: %s", gift.getType().toString()), new Object[0]);
			gift.setIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
			break;
		}
	}
	
	protected void assignCurrencyIcon(Gift gift, BPApplication app, Resources res) {
		// Only coins and pearls get a currency icon; any other type, such as friends, leaves the
		// gift's icon id at -1.
		String fileName = "icon_coin_xs";
		
		if(gift.getCurrencyType().equalsIgnoreCase("coins")) {
			fileName = "icon_coin_xs";
			gift.setCurrencyIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
		} else if(gift.getCurrencyType().equalsIgnoreCase("pearls")) {
			fileName = "icon_pearl_xs";
			gift.setCurrencyIconResId(res.getIdentifier(fileName, "drawable", app.getPackageName()));
		}
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public Gift getGift(String id) {
		return this.giftsById.get(id);
	}
	
	/**
	 * Returns a new map holding the same Gift objects. With both flags true every gift is
	 * included; with both false the map is empty.
	 */
	public HashMap<String, Gift> filterGifts(boolean includeNormal, boolean includeRefundOnly) {
		HashMap<String, Gift> gifts = new HashMap<String, Gift>();
		
		Set<Map.Entry<String, Gift>> entrySet = this.giftsById.entrySet();
		Iterator<Entry<String, Gift>> iter = entrySet.iterator();
		
		while(iter.hasNext()) {
			Entry<String, Gift> entry = iter.next();
			String key = entry.getKey();
			Gift gift = entry.getValue();
	
			if((includeNormal && !gift.isRefundOnly()) || (includeRefundOnly && gift.isRefundOnly())) {
				gifts.put(key, gift);
			}
		}
		
		return gifts;
	}
	
	/**
	 * Sorts by Gift.compareGifts and then drops invalid or hidden gifts, keeping the sorted order.
	 * Example: level 1 friends, level 2 coins 100, level 2 pearls 5 come out in that order,
	 * because level is compared first and coins rank before pearls.
	 */
	public String[] getSortedGiftIds(boolean includeNormal, boolean includeRefundOnly) {
		ArrayList<Gift> sortedGifts = new ArrayList<Gift>();
		sortedGifts.addAll(filterGifts(includeNormal, includeRefundOnly).values());
		Collections.sort(sortedGifts);
		
		ArrayList<String> ids = new ArrayList<String>();
		for(Gift gift : sortedGifts) {
			if(gift.isValid() && gift.isVisible()) {
				ids.add(gift.getId());
			}
		}
		
		// Yields an empty array when no gift passes.
		return ids.toArray(new String[0]);
	}
}
