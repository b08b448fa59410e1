/*
 * Orders Collectible items by descending getRarityWeight, so weight 5 sorts before 2. Ties still
 * fall back to ascending case-insensitive displayName order. Both raw arguments are cast to
 * Collectible before comparing.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class DescendingFishComparator implements Comparator {

    //METHOD
    public int compare(Object f1, Object f2) {

        return compareFishes((Collectible) f1, (Collectible) f2);
    }

    //METHOD
    public int compareFishes(Collectible f1, Collectible f2) {

        if (f1.getRarityWeight() < f2.getRarityWeight()) {    //less than
            return 1;
        } else if (f1.getRarityWeight() > f2.getRarityWeight()) {   // greater than
            return -1;
        } else {
            return f1.displayName.compareToIgnoreCase(f2.displayName);      //compare alphabetically
        }
    }
}
