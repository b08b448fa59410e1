/*
 * Orders collectibles by displayName ignoring case, the same rule as Collectible.compareTo, for
 * code that needs a Comparator.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class CollectibleNameComparator implements Comparator
{

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByName((Collectible) o1, (Collectible) o2);
	}

	public int compareByName(Collectible o1, Collectible o2)
	{
		return o1.displayName.compareToIgnoreCase(o2.displayName);
	}
}
