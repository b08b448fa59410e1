/*
 * Keeps one process-wide friend list in static fields. loadFriends replaces it from a JSON array
 * response, and the lookup helpers scan it matching usernames or fbIds without regard to case.
 * lastUpdated records the last load attempt, even one that failed.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

import com.minetia.aquapets.utilities.Logger;
import com.minetia.aquapets.utilities.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList {
	private static ArrayList<Friend> friends = new ArrayList<Friend>();

	private static long lastUpdated;
	
	public static ArrayList<Friend> getFriends() {
		return friends;
	}
	
	public static int getFriendCount() {
		return FriendList.friends.size();
	}

	public static void loadFriends(String response){
		// Set before parsing, so a failed parse still moves the timestamp.
		setLastUpdated(System.currentTimeMillis());
		try {

			JSONArray array = new JSONArray(response);
			// The list is replaced only after the array parses. If a later entry throws, the list
			// keeps the friends added up to that point.
			FriendList.friends = new ArrayList<Friend>();
			for(int i =0; i<array.length();i++){
				// create a friend from each entry and add it to the list
				Friend friend = new Friend();
				JSONObject object = array.getJSONObject(i);
				if(object.has("username"))
					friend.setUsername(object.getString("username"));
				if(object.has("level"))
					friend.setLevel(object.getString("level"));
				if(object.has("icon"))
					friend.setIcon(object.getString("icon"));
				if(object.has("tank_changed_at"))
					friend.setTankChangedAt(object.getLong("tank_changed_at")*1000);
				if(object.has("muted"))
					friend.setMuted(object.getBoolean("muted"));
				if(object.has("friends_count"))
					friend.setFriendsCount(object.getString("friends_count"));


				if(object.has("fbID"))
					friend.setFbId(object.getString("fbID"));
				Logger.logWarning(String.format("Adding Friend: %s", friend));
				Logger.logInfo("ADDING FRIEND " + friend.getUsername());
				friends.add(friend);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void addFriend(Friend friend) {
		friends.add(friend);
	}

	public static boolean hasFbFriend(String fbid) {
		for (Friend f: friends) {
			// Friends with no fbId are skipped, so a null fbid never matches.
			if ((f.getFbId() != null) && f.getFbId().equalsIgnoreCase(fbid)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasFriendNamed(String name) {
		for(Friend f : friends) {
			if ((f.getUsername() != null) && f.getUsername().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<Friend> findFriends(String filterText) {
		ArrayList<Friend> filteredNames = new ArrayList<Friend>();
		for(Friend f : friends) {
			String un = f.getUsername();
			if (StringUtils.isBlank(un)) {
				continue;
			}
			// A blank filter returns every friend with a non-blank name. Otherwise the match is a
			// case-insensitive substring, e.g. "fin" matches "Finn".
			if (StringUtils.isBlank(filterText) || un.toLowerCase().contains(filterText.toLowerCase())) {
				filteredNames.add(f);
			}
		}
		return filteredNames;
	}

	public static long getLastUpdated() {
		return lastUpdated;
	}

	public static void setLastUpdated(long lastUpdated) {
		FriendList.lastUpdated = lastUpdated;
	}

	public static void setFriendMuted(String username, boolean mute) {
		for (Friend f : friends) {
			// Every matching entry is updated, not just the first one.
			if ((f.getUsername() != null) && f.getUsername().equalsIgnoreCase(username)) {
				f.setMuted(mute);
			}
		}
	}
};
