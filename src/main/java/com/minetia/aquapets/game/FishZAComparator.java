/*
 * Orders fish by name in reverse alphabetical order, ignoring case.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class FishZAComparator implements Comparator<FishData> {
	@Override
	public int compare(FishData f1, FishData f2) {
		return f2.name.compareToIgnoreCase(f1.name);
	}
}
