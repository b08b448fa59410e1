/*
 * Orders fish by coin worth from lowest to highest, with ties broken by name ignoring case.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class FishValueAscendingComparator implements Comparator<FishData> {
	@Override
	public int compare(FishData f1, FishData f2) {
		if (f1.getValueCoins() < f2.getValueCoins()) {
			return -1;
		} else if (f1.getValueCoins() > f2.getValueCoins()) {
			return 1;
		} else {
			return f1.name.compareToIgnoreCase(f2.name);
		}
	}
}
