/*
 * Describes one fish species as loaded by FishDictionary, derives its coin worth from the rarity
 * text, and orders species by name ignoring case. clone gives the copy fresh ArrayLists for
 * eatsFood and data, so adding to or removing from them leaves the original's lists alone; the
 * strings themselves are shared. The other fields are copied as they are, except flockType.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

public class FishData implements Comparable<FishData>, Cloneable {
	public final static int FISH_WORTH_COMMON = 1;
	public final static int FISH_WORTH_UNCOMMON = 5;
	public final static int FISH_WORTH_RARE = 25;
	public final static int FISH_WORTH_LEGENDARY = 75;
	
	/**
	 * These rarity names are matched ignoring case by getValueCoins.
	 */
	public final static String COMMON = "common";
	public final static String UNCOMMON = "uncommon";
	public final static String RARE = "rare";
	public final static String LEGENDARY = "legendary";
	
	public final static int UNCOMMON_COLOR = 0xffb4d8a3;
	public final static int RARE_COLOR = 0xff6f68af;
	public final static int LEGENDARY_COLOR = 0xffeac344;
	
	public final static int FISH_COMMON_XP = 1;
	public final static int FISH_UNCOMMON_XP = 2;
	public final static int FISH_RARE_XP = 3;
	public final static int FISH_LEGENDARY_XP = 4;
	
	public final static int FLOCK_TYPE_NONE = 0;
	public final static int FLOCK_TYPE_CLUSTER = 1;
	
	
	/**
	 * Tests the rarity against each name in turn, ignoring case; any text that matches none of the
	 * first three gets the legendary worth, e.g. "Rare" gives 25 and "epic" gives 75. A null
	 * rarity throws NullPointerException.
	 */
	public int getValueCoins() {
		if (rarity.equalsIgnoreCase(COMMON)) {
			return FISH_WORTH_COMMON;
		} else if (rarity.equalsIgnoreCase(UNCOMMON)) {
			return FISH_WORTH_UNCOMMON;
		} else if (rarity.equalsIgnoreCase(RARE)) {
			return FISH_WORTH_RARE;
		} else {
			return FISH_WORTH_LEGENDARY;
		}
	}
	
	@Override
	public int compareTo(FishData another) {
		// Compares names ignoring case, so "Angel" and "angel" compare as equal; both names must
		// be non-null.
		return name.compareToIgnoreCase(another.name);
	}
	
	@Override
	public FishData clone() {
		FishData theClone = new FishData();
		
		// Copy field by field; the lists get copied into new lists below.
		theClone.ID = this.ID;
		theClone.name = this.name;
		theClone.spritePath = this.spritePath;
		theClone.icon = this.icon;
		
		theClone.maxSpeed = this.maxSpeed;
		theClone.acceleration = this.acceleration;
		
		theClone.defaultParallaxLayer = this.defaultParallaxLayer;
		theClone.lockParallaxLayer = this.lockParallaxLayer;
		
		theClone.preferredTankZone = this.preferredTankZone;
		theClone.tankZoneAbove = this.tankZoneAbove;
		theClone.tankZoneElasticity = this.tankZoneElasticity;
		
		theClone.description = this.description;
		// Clones never flock.
		theClone.flockType = FishData.FLOCK_TYPE_NONE;
		theClone.avoidsID = this.avoidsID;
		theClone.harrassesID = this.harrassesID;
		
		theClone.rarity = this.rarity;
		theClone.size = this.size;
		
		// For ArrayList<String>
		theClone.eatsFood = new ArrayList<String>(this.eatsFood);
		theClone.data = new ArrayList<String>(this.data);
		
		return theClone;
	}
	
	/**
	 * Looks for an exact, case-sensitive match against the entries split from the comma list,
	 * which are not trimmed, so " glow" does not match "glow".
	 */
	public boolean checkForData(String tag) {
		return data.contains(tag);
	}

	public String ID;
	public String name;
	public String spritePath;
	public String icon;
	
	public float maxSpeed; 
	public float acceleration;
	
	/**
	 * Holds 5 minus the XML parallaxHome value, e.g. a home of 1 is stored as layer 4.
	 */
	public int defaultParallaxLayer;
	/**
	 * Holds the inverse of the XML parallaxMoves value.
	 */
	public boolean lockParallaxLayer;
	
	public float preferredTankZone;
	public boolean tankZoneAbove;
	public float tankZoneElasticity;
	
	public String description;
	public int flockType = FLOCK_TYPE_NONE; // see static values
	public String avoidsID;
	public String harrassesID;
	
	public String rarity;
	public int size;
	
	/**
	 * Both lists start empty so a FishData built directly never has null lists; FishDictionary
	 * replaces them with new ones for each record.
	 */
	public ArrayList<String> eatsFood = new ArrayList<String>();
	
	public ArrayList<String> data = new ArrayList<String>();
	
}
