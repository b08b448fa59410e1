/*
 * Pairs a fish id with a count, which stays 0 until set; compareEntries returns 0, so every pair
 * of references compares equal.
 */
package com.minetia.aquapets.game;

public class FishReference implements Cloneable, Comparable
{
	public String fishId;
	public int    count;

	public int compareTo(Object o)
	{
		return compareEntries((FishReference) o);
	}

	public FishReference(String pId)
	{
		fishId = pId;
	}

	public String toString()
	{
		return "FishCategoryListReference [ID=" + fishId + ", count=" + count + "]";
	}

	public int compareEntries(FishReference o1)
	{
		return 0;
	}
}
