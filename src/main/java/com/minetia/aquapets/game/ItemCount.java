/*
 * Plain mutable holder pairing a name with a count.
 */
package com.minetia.aquapets.game;

public class ItemCount {
	public String name;
	public int    count;
}
