/*
 * Exposes a name-to-count map of glowing fish and a way to add coins.
 */
package com.minetia.aquapets.utilities;

import java.util.Map;

public interface IntMapSource {
    public Map<String, Integer> getGlowingFish();
    public void addCoins(int amount);
}
