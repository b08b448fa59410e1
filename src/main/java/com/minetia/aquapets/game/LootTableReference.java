/*
 * Pairs an integer weight with a string ID as public fields.
 */
package com.minetia.aquapets.game;

public class LootTableReference {
	public int weight;
	public String ID;
}
