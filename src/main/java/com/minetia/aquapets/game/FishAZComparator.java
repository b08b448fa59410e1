/*
 * Orders FishData entries alphabetically by their name field, ignoring letter case.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class FishAZComparator implements Comparator<FishData> {
	@Override
	public int compare(FishData lhs, FishData rhs) {
		return lhs.name.compareToIgnoreCase(rhs.name);
	}
}
