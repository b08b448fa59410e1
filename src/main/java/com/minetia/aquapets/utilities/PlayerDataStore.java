package com.minetia.aquapets.utilities;

import android.content.Context;

import com.minetia.aquapets.game.PlayerData;

/**
 * Loads and saves the player's game in the app's files (the XML that PersistenceManager writes
 * and SaveGameHandler reads).
 */
public class PlayerDataStore extends PersistenceManager {

	/**
	 * The saved game; a new game when there is none or it cannot be read.
	 */
	public PlayerData load(Context context) {
		PlayerData playerData = getPlayer(context);
		if (playerData == null) {
			BPDebug.log("SAVE GAME UNREADABLE, STARTING A NEW GAME");
			playerData = new PlayerData();
		}
		return playerData;
	}

	public void save(Context context, PlayerData playerData) {
		savePlayer(context, playerData);
	}
}
