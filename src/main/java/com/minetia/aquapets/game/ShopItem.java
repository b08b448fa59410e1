package com.minetia.aquapets.game;

/**
 * Simple object for holding items we sell in the shop
 *
 */
public class ShopItem implements Cloneable, Comparable
{
	public String itemId;

	public String name;
	public String graphic;

	public int level;
	public int cost;

	public String currency;
	public String description;

	public int quantity;
	public String unlockKey;
	public int sortOrder;

	/**
	 * Delegates to copy(), so the result is a new ShopItem and no exception is thrown.
	 */
	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public int compareTo(Object o) {
		return this.compareOrder((ShopItem)o);
	}

	/**
	 * Orders by sortOrder ascending, and equal values compare as 0. Casting another type in
	 * compareTo throws ClassCastException.
	 */
	public int compareOrder(ShopItem other) {
		if (this.sortOrder < other.sortOrder) {
			return -1;
		} else if (this.sortOrder > other.sortOrder) {
			return 1;
		}
		return 0;
	}

	public ShopItem copy() {
		ShopItem item = new ShopItem();

		item.itemId = this.itemId;

		item.name = this.name;
		item.graphic = this.graphic;

		item.level = this.level;
		item.cost = this.cost;

		item.currency = this.currency;
		item.description = this.description;

		item.quantity = this.quantity;
		item.unlockKey = this.unlockKey;
		item.sortOrder = this.sortOrder;

		return item;
	}
}
