/*
 * Describes one collectible item: its names, image, movement and tank-zone settings, rarity, food
 * and tags. Collectibles sort by displayName ignoring case, and clone returns copy.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

public class Collectible implements Cloneable, Comparable
{

	public String description;

	public boolean tankZoneAbove;
	public float preferredTankZone;

	public boolean consumed = false;
	public String avoidsId;
	public String harassesId;
	public String rarity;
	public boolean isNew;
	public int defaultParallaxLayer;
	public float maxSpeed;
	public String imageName;
	public float tankZoneElasticity;
	public int size;
	public float acceleration;
	public String itemId;
	public String displayName;
	public String icon;
	public int flockType = 0;

	public String categoryName;

	/**
	 * Both lists start empty, so callers can add to them without a null check.
	 */
	public ArrayList<String> eatsFood = new ArrayList<String>();
	public ArrayList<String> tags = new ArrayList<String>();

	public Object clone()
	{
		return copy();
	}

	public int compareTo(Object o)
	{
		// The argument must be a Collectible, or the cast throws ClassCastException.
		return compareByName((Collectible) o);
	}

	public int getRarityWeight()
	{

		// Maps rarity to a weight, ignoring case: common 1, uncommon 5, rare 25, gift 0, and any
		// other value 75, e.g. "Legendary" gives 75; a null rarity throws NullPointerException.
		if (rarity.equalsIgnoreCase("common"))
			return 1;
		else if (rarity.equalsIgnoreCase("uncommon"))
			return 5;
		else if (rarity.equalsIgnoreCase("rare"))
			return 25;
		else if (rarity.equalsIgnoreCase("gift"))
			return 0;

		return 75;
	}

	public int compareByName(Collectible o1)
	{
		// Negative when this name sorts first ignoring case, e.g. "angel" before "Betta"; a null
		// displayName on either side throws.
		return displayName.compareToIgnoreCase(o1.displayName);
	}

	/**
	 * flockType is reset to 0, not copied. eatsFood and tags are new lists, so edits to
	 * the copy do not reach the original.
	 */
	public Collectible copy()
	{
		Collectible c = new Collectible();

		c.itemId = this.itemId;
		c.displayName = this.displayName;
		c.categoryName = this.categoryName;
		c.imageName = this.imageName;
		c.icon = this.icon;
		c.maxSpeed = this.maxSpeed;
		c.acceleration = this.acceleration;
		c.defaultParallaxLayer = this.defaultParallaxLayer;
		c.isNew = this.isNew;
		c.preferredTankZone = this.preferredTankZone;
		c.tankZoneAbove = this.tankZoneAbove;
		c.tankZoneElasticity = this.tankZoneElasticity;
		c.description = this.description;
		c.flockType = 0;
		c.avoidsId = this.avoidsId;
		c.harassesId = this.harassesId;
		c.rarity = this.rarity;
		c.size = this.size;

		c.eatsFood = new ArrayList<String>(this.eatsFood);
		c.tags = new ArrayList<String>(this.tags);

		// consumed is carried over, so copying a consumed item gives a consumed item.
		c.consumed = this.consumed;

		return c;
	}

}
