package com.minetia.aquapets.game;

import java.util.ArrayList;

/**
 * Natural order is by displayName, ignoring case.
 */
public class Collectible implements Cloneable, Comparable
{

	public String rarityName;

	public boolean locked;
	public float value;

	public boolean consumed = false;
	public String type;
	public String group;
	public String rarity;
	public boolean isNew;
	public int level;
	public float cost;
	public String imageName;
	public float discount;
	public int sortOrder;
	public float sellPrice;
	public String itemId;
	public String displayName;
	public String soundName;
	public int quantity = 0;

	public String categoryName;

	public ArrayList<String> requirements = new ArrayList<String>();
	public ArrayList<String> ingredients = new ArrayList<String>();

	public Object clone()
	{
		return copy();
	}

	public int compareTo(Object o)
	{
		return compareByName((Collectible) o);
	}

	/**
	 * Rarity weights: common 1, uncommon 5, rare 25, gift 0, and any other value 75. Matching
	 * ignores case, and a null rarity throws.
	 */
	public int getRarityWeight()
	{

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
		return displayName.compareToIgnoreCase(o1.displayName);
	}

	/**
	 * quantity is reset to 0, not copied. requirements and ingredients are new lists, so edits to
	 * the copy do not reach the original.
	 */
	public Collectible copy()
	{
		Collectible c = new Collectible();

		c.itemId = this.itemId;
		c.displayName = this.displayName;
		c.categoryName = this.categoryName;
		c.imageName = this.imageName;
		c.soundName = this.soundName;
		c.cost = this.cost;
		c.sellPrice = this.sellPrice;
		c.level = this.level;
		c.isNew = this.isNew;
		c.value = this.value;
		c.locked = this.locked;
		c.discount = this.discount;
		c.rarityName = this.rarityName;
		c.quantity = 0;
		c.type = this.type;
		c.group = this.group;
		c.rarity = this.rarity;
		c.sortOrder = this.sortOrder;

		c.requirements = new ArrayList<String>(this.requirements);
		c.ingredients = new ArrayList<String>(this.ingredients);

		c.consumed = this.consumed;

		return c;
	}

}
