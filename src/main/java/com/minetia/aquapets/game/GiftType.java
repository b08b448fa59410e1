/*
 * Gift kinds; UNKNOWN is the default and makes a gift invalid.
 */
package com.minetia.aquapets.game;

public enum GiftType {
	UNKNOWN, BAIT, FISH, PEARL, COIN;
}
