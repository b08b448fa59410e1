/*
 * Callback through which getPendingRewards delivers the fetched reward amount, from a background
 * thread.
 */
package com.drarelin.ngage;

public interface nGageListener {
	void nGageReward(int value);
}
