package com.minetia.aquapets.game;

import java.util.Comparator;

/**
 * Compares using the display name of the item, in reverse order
 *
 */
public class NameComparator implements Comparator 
{
	/**
	 * Arguments must be Collectible, otherwise a ClassCastException is thrown.
	 */
	@Override
	public int compare(Object fish1, Object fish2) {
		return this.compareNames((Collectible) fish1, (Collectible) fish2);
	}
	
	public int compareNames(Collectible fish1, Collectible fish2) {
		// The arguments are swapped for descending order, ignoring case: "zebra" sorts before
		// "Angel".
		return fish2.displayName.compareToIgnoreCase(fish1.displayName);
	}
}
