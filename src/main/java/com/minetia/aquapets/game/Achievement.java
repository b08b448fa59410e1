/*
 * Holds one achievement record: its text, icon, reward and action fields, plus a map of fish
 * counts. Instances sort by the order field through compareTo, and clone returns the result of
 * copy, so both give the same shallow result.
 */
package com.minetia.aquapets.game;

import java.util.HashMap;

public class Achievement implements Cloneable, Comparable
{

	public String					achievementId;
	public String					tag;
	public String					name;
	public String					description;
	public String					iconName;
	public String					actionType;
	public String					rewardType;
	public int						reward;
	public int						score;
	public int						actionQuantity;
	public int						rewardQuantity;
	public String					action;
	public int						order;

	/**
	 * Keyed by fish id; the loader fills it from fishID and count tags, and each value carries
	 * that id and its count.
	 */
	public HashMap<String, FishReference>	fishCounts	= new HashMap<String, FishReference>();

	public Object clone()
	{
		return copy();
	}

	public int compareTo(Object o)
	{
		return compareByOrder((Achievement) o);
	}

	public int compareByOrder(Achievement o1)
	{
		// Sorts ascending by order; e.g. order 2 against 5 gives -1, and equal orders give 0.
		return (order < o1.order) ? -1 : ((order > o1.order) ? 1 : 0);
	}

	/**
	 * The copy shares the same fishCounts map, so count changes show in both.
	 */
	public Achievement copy()
	{
		Achievement a = new Achievement();

		a.achievementId = this.achievementId;
		a.order = this.order;

		a.iconName = this.iconName;

		a.name = this.name;

		a.reward = this.reward;
		a.rewardType = this.rewardType;
		a.score = this.score;
		a.rewardQuantity = this.rewardQuantity;

		a.tag = this.tag;
		a.action = this.action;
		a.actionQuantity = this.actionQuantity;
		a.actionType = this.actionType;

		a.description = this.description;

		a.fishCounts = this.fishCounts;

		return a;
	}
}
