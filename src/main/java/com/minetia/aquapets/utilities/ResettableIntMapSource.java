/*
 * Extends IntMapSource with a collectTreasure action.
 */
package com.minetia.aquapets.utilities;

public interface ResettableIntMapSource extends IntMapSource {
    public void collectTreasure();
}
