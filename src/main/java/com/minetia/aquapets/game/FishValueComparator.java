/*
 * Orders fish by coin worth from highest to lowest; equal worths fall back to ascending name order
 * ignoring case.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class FishValueComparator implements Comparator<FishData> {
	@Override
	public int compare(FishData f1, FishData f2) {
		if (f1.getValueCoins() < f2.getValueCoins()) {
			return 1;
		} else if (f1.getValueCoins() > f2.getValueCoins()) {
			return -1;
		} else {
			return f1.name.compareToIgnoreCase(f2.name);
		}
	}
}
