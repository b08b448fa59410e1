/*
 * Pairs a FishData with a fish count and an index.
 */
package com.minetia.aquapets.game;

public class FishDatum {
	public FishDatum(FishData pDatum, int pNumFish, int pIndex) {
		datum = pDatum;
		numFish = pNumFish;
		index = pIndex;
	}
	
	public FishData datum;
	public int numFish;
	public int index;
}
