/*
 * Tracks the friends whose tank treasure was collected and when friends' tanks were last visited.
 * checkNewVisit compares the current time with the stored visit time by calendar day. On a new day
 * it records the new time and clears the collected list.
 */
package com.minetia.aquapets.game;

import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TankViewData {
	@Since(1.0204)
	private List<String> friendsTanksTreasureCollected;
	@Since(1.0204)
	private long lastVisitedFriendsTanks;

	public TankViewData(){
		this.friendsTanksTreasureCollected = new ArrayList<String>();
		// Zero is the epoch, so the first checkNewVisit always counts as a new day.
		this.lastVisitedFriendsTanks = 0;
	}

	public void collectTreasureFromFriend(String name){
		// Duplicate names are kept; contains() only needs one entry to match.
		this.friendsTanksTreasureCollected.add(name);
	}
	
	public void setTimeVisited(long time){
		this.lastVisitedFriendsTanks = time;
	}
	
	public List<String> getFriendsTreasureCollected(){
		return this.friendsTanksTreasureCollected;
	}
	
	public long getTimeLastVisited(){
		return this.lastVisitedFriendsTanks;
	}
	
	public boolean isFriendsTreasureCollected(String name){
		return this.friendsTanksTreasureCollected.contains(name);
	}
	
	/**
	 * If the time is on a new day than the last visit, then we clear the list.
	 * @param currentTime
	 */
	public void checkNewVisit(long currentTime) {
		
		// These deprecated Date getters use the local time zone; getMonth is zero-based and
		// getYear counts from 1900.
		Date today = new Date(currentTime);
		Date lastVisit = new Date(this.lastVisitedFriendsTanks);

		// Last visit 31 Jan and today 1 Feb of the same year: the day test fails, but the month is
		// later in the same year, so it is a new day. A second check on the same day matches no
		// branch.
		boolean isNewDay = (
				(today.getDate() > lastVisit.getDate()) && (today.getMonth() >= lastVisit.getMonth())
				&& (today.getYear() >= lastVisit.getYear()))
				|| ((today.getMonth() > lastVisit.getMonth()) && (today.getYear() == lastVisit.getYear()))
				|| (today.getYear() > lastVisit.getYear());
		
		if (isNewDay) {
			// The stored time moves only on a new day, so later visits that day keep the first
			// timestamp.
			this.setTimeVisited(currentTime);
			this.friendsTanksTreasureCollected.clear();
		}
	}
}
