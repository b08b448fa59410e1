/*
 * A shop entry that sorts in ascending sortOrder. clone() delegates to copy(), which builds a new
 * ShopItem and assigns every field; the String references are shared.
 */
package com.minetia.aquapets.game;

/**
 * Simple object for holding items we sell in the shop
 *
 */
public class ShopItem implements Cloneable, Comparable
{
	public String itemId;

	public String icon;
	public String name;

	public int level;
	public int rewardQuantity;

	public String rewardCurrency;
	public String action;

	public int actionQuantity;
	public String type;
	public int sortOrder;

	@Override
	public Object clone() {
		// Goes through copy() rather than super.clone(), so it never throws
		// CloneNotSupportedException.
		return this.copy();
	}

	@Override
	public int compareTo(Object o) {
		return this.compareOrder((ShopItem)o);
	}

	public int compareOrder(ShopItem other) {
		// Compares instead of subtracting, so large sortOrder values can't overflow; e.g. 2
		// against 5 gives -1, and equal orders give 0.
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

		item.icon = this.icon;
		item.name = this.name;

		item.level = this.level;
		item.rewardQuantity = this.rewardQuantity;

		item.rewardCurrency = this.rewardCurrency;
		item.action = this.action;

		item.actionQuantity = this.actionQuantity;
		item.type = this.type;
		item.sortOrder = this.sortOrder;

		return item;
	}
}
