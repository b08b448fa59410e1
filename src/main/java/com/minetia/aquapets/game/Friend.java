package com.minetia.aquapets.game;

import java.util.Comparator;

/**
 * A friend entry as loaded from the server list. Natural order is by numeric level.
 */
public class Friend implements Comparable, Comparator {
	private String username;
	private String level;

	private String icon;
	private String fbId;
	private boolean muted;
	private Long tankChangedAt;
	private String friendsCount;
	
	public Friend(){
    }

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the icon to display for this friend
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to display for this friend
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * NOTE: this use the level to compare users.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object another) {
		Friend anotherFriend = (Friend) another;
		return this.compareLevel(anotherFriend);
	}

	/**
	 * Levels that do not parse, including null, count as 1. They are also written back as "1" on
	 * both objects, so comparing changes their state.
	 */
	public int compareLevel(Friend another) {
		Integer ownLevel = 0;
		try {
			 ownLevel = Integer.parseInt(level);
		} catch (NumberFormatException e) {
			ownLevel = 1;
			level = "1";
		}
		Integer anotherLevel=0;
		try {
			anotherLevel = Integer.parseInt(another.level);
		} catch (NumberFormatException e) {
			anotherLevel = 1;
			another.level="1";
		}
		return ownLevel.compareTo(anotherLevel);
	}

	/**
	 * @return the fbId
	 */
	public String getFbId() {
		return fbId;
	}

	/**
	 * @param fbId the fbId to set
	 */
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	@Override
	public String toString() {
		return "username: " + this.username + ", level: " + this.level + ", icon: "+this.icon +", fbID: "+this.fbId+", lastChanged: "+this.tankChangedAt;
	}

	@Override
	public boolean equals(Object another) {
		if (!(another instanceof Friend)) {
			return false;
		}
		// Equality is by case-insensitive username only. A null username on this object throws.
		return this.username.equalsIgnoreCase(((Friend)another).getUsername());
	}

	@Override
	public int hashCode() {
		if (this.username == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < this.username.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.username.charAt(i)));
		}
		return h;
	}

	/**
	 * @return the tankChangedAt
	 */
	public Long getTankChangedAt() {
		// Returns 0 when no tank change time was set.
		return (this.tankChangedAt == null ?  0 : this.tankChangedAt);
	}

	/**
	 * @param tankChangedAt the tankChangedAt to set
	 */
	public void setTankChangedAt(Long tankChangedAt) {
		this.tankChangedAt = tankChangedAt;
	}

	@Override
	public int compare(Object first, Object second){
		Friend firstFriend = (Friend) first;
		Friend secondFriend = (Friend) second;
		return this.compareFriends(firstFriend,secondFriend);
	}

	public int compareFriends(Friend firstFriend, Friend secondFriend) {
		
		return 0;
	};

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public String getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}

}
