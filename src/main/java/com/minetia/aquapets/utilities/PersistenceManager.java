/*
 * Saves a PlayerData snapshot as an XML document and loads it back. savePlayer writes every field
 * in a fixed order to a temp file and collects each written text value, in the same order, into a
 * list whose SHA-1 signature becomes the closing gameSig element. It then reads the temp file back
 * through getPlayer and renames it over the master file only when that read returns a player, so a
 * save that cannot be parsed leaves the master untouched. getPlayer parses under a shared file
 * lock, and the static cheatCheck flag makes the next successful load report a discrepancy and
 * then clears itself.
 */
package com.minetia.aquapets.utilities;

import android.content.Context;
import android.util.Xml;
import android.widget.Toast;

import com.minetia.aquapets.activity.GameMainMenuActivity;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.TankData;
import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.SessionState2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class PersistenceManager {
	
	/**
	 * Master save, read by getPlayer(Context); savePlayer never writes it directly and only
	 * replaces it by renaming the verified temp file onto it.
	 */
	public static final String PLAYER_MASTER_DATA_FILENAME = "bpPd.dat";
	/**
	 * Every save is written here first; it becomes the master only after it parses back
	 * successfully.
	 */
	public static final String PLAYER_TEMP_DATA_FILENAME = "bptPd.dat";

	/**
	 * Static, so one flag is shared by all instances. When true, the next getPlayer call that
	 * parses a file reports a discrepancy and resets it, and that includes the read-back of the
	 * temp file inside savePlayer.
	 */
	private static boolean cheatCheck = false;
	
	public static void setCheatCheck(boolean check){
		cheatCheck = check;
	}
	
	/*
	 * Creates an XML output file representation of PlayerData.
	 * The data is written to the temp file first and moved over the master
	 * file only if it can be read back.
	 */
	public synchronized void savePlayer(Context c, PlayerData p){
		BPDebug.log("BEGIN SAVE GAME ATTEMPT");
		FileOutputStream output = null;
		try {
			
			// This handle is only used for the canWrite value in the wait log; openFileOutput in
			// MODE_PRIVATE truncates any earlier temp file.
			File saveGame = c.getFileStreamPath(PLAYER_TEMP_DATA_FILENAME);
			output = c.openFileOutput(PLAYER_TEMP_DATA_FILENAME, Context.MODE_PRIVATE);
			
			// tryLock returns null while another process holds an overlapping lock, so this polls
			// every 50 ms with no timeout. An overlapping lock already held inside this JVM makes
			// tryLock throw instead, which lands in the generic catch below.
			while(output.getChannel().tryLock() == null){
				BPDebug.log("WAIT FOR READ " + saveGame.canWrite());
				Thread.sleep(50);
			}
			
			// values that go into the save signature
			ArrayList<Object> encodeObjects = new ArrayList<Object>();
			
			// The serializer writes straight into the locked stream, so nothing reaches the file
			// except through this stream.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(output, "UTF-8");
			// A null encoding here means the UTF-8 given to setOutput is used; the second argument
			// marks the document standalone.
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.startTag(null, "player");
			serializer.startTag(null, "coins");
			serializer.text(String.valueOf(p.coins));
			// Each value is added to encodeObjects in exactly the text and order it is written, so
			// moving, adding or removing a tag changes the signature computed at the end.
			encodeObjects.add(String.valueOf(p.coins));
			serializer.endTag(null, "coins");
			serializer.startTag(null, "pearls");
			serializer.text(String.valueOf(p.pearls));
			encodeObjects.add(String.valueOf(p.pearls));
			serializer.endTag(null, "pearls");
			serializer.startTag(null, "tankSize");
			serializer.text(String.valueOf(p.maxTank));
			encodeObjects.add(String.valueOf(p.maxTank));
			serializer.endTag(null, "tankSize");
			serializer.startTag(null, "lifetimeCommonFishCaught");
			serializer.text(String.valueOf(p.lifetimeCommonFishCaught));
			encodeObjects.add(String.valueOf(p.lifetimeCommonFishCaught));
			serializer.endTag(null, "lifetimeCommonFishCaught");
			serializer.startTag(null, "lifetimeUnCommonFishCaught");
			serializer.text(String.valueOf(p.lifetimeUncommonFishCaught));
			encodeObjects.add(String.valueOf(p.lifetimeUncommonFishCaught));
			serializer.endTag(null, "lifetimeUnCommonFishCaught");
			serializer.startTag(null, "lifetimeRareFishCaught");
			serializer.text(String.valueOf(p.lifetimeRareFishCaught));
			encodeObjects.add(String.valueOf(p.lifetimeRareFishCaught));
			serializer.endTag(null, "lifetimeRareFishCaught");
			serializer.startTag(null, "lifetimeLegendaryFishCaught");
			serializer.text(String.valueOf(p.lifetimeLegendaryFishCaught));
			encodeObjects.add(String.valueOf(p.lifetimeLegendaryFishCaught));
			serializer.endTag(null, "lifetimeLegendaryFishCaught");
			serializer.startTag(null, "lifetimeFishCaught");
			serializer.text(String.valueOf(p.lifetimeFishCaught));
			encodeObjects.add(String.valueOf(p.lifetimeFishCaught));
			serializer.endTag(null, "lifetimeFishCaught");
			serializer.startTag(null, "lifetimeFishSold");
			serializer.text(String.valueOf(p.lifetimeFishSold));
			encodeObjects.add(String.valueOf(p.lifetimeFishSold));
			serializer.endTag(null, "lifetimeFishSold");
			serializer.startTag(null, "tutorialState");
			serializer.text(String.valueOf(p.playerTutorialState));
			encodeObjects.add(String.valueOf(p.playerTutorialState));
			serializer.endTag(null, "tutorialState");
			serializer.startTag(null, "tankUpgradesBought");
			serializer.text(String.valueOf(p.tankUpgradesBought));
			encodeObjects.add(String.valueOf(p.tankUpgradesBought));
			serializer.endTag(null, "tankUpgradesBought");
			serializer.startTag(null, "tankBackgroundsBought");
			serializer.text(String.valueOf(p.tankBackgroundsBought));
			encodeObjects.add(String.valueOf(p.tankBackgroundsBought));
			serializer.endTag(null, "tankBackgroundsBought");
			serializer.startTag(null, "currentRod");
			serializer.text(String.valueOf(p.currentRod));
			encodeObjects.add(String.valueOf(p.currentRod));
			serializer.endTag(null, "currentRod");
			serializer.startTag(null, "currentBait");
			serializer.text(String.valueOf(p.currentBait));
			encodeObjects.add(String.valueOf(p.currentBait));
			serializer.endTag(null, "currentBait");
			serializer.startTag(null, "currentFishFood");
			serializer.text(String.valueOf(p.getCurrentFood()));
			encodeObjects.add(String.valueOf(p.getCurrentFood()));
			serializer.endTag(null, "currentFishFood");
			serializer.startTag(null, "level");
			serializer.text(String.valueOf(p.level));
			encodeObjects.add(String.valueOf(p.level));
			serializer.endTag(null, "level");
			serializer.startTag(null, "experience");
			serializer.text(String.valueOf(p.experience));
			encodeObjects.add(String.valueOf(p.experience));
			serializer.endTag(null, "experience");
			serializer.startTag(null, "soundOn");
			// Booleans are stored as "1" or "0"; String.valueOf on a String returns it unchanged,
			// so written and signed text are identical.
			serializer.text(String.valueOf((p.soundOn) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.soundOn) ? "1" : "0"));
			serializer.endTag(null, "soundOn");		
			serializer.startTag(null, "musicOn");
			serializer.text(String.valueOf((p.musicOn) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.musicOn) ? "1" : "0"));
			serializer.endTag(null, "musicOn");		
			serializer.startTag(null, "vibrationOn");
			serializer.text(String.valueOf((p.vibrationOn) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.vibrationOn) ? "1" : "0"));
			serializer.endTag(null, "vibrationOn");
			serializer.startTag(null, "notifyCurrencyReceived");
			serializer.text(String.valueOf((p.notifyCurrencyReceived) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.notifyCurrencyReceived) ? "1" : "0"));
			serializer.endTag(null, "notifyCurrencyReceived");
			serializer.startTag(null, "notifyHappyFish");
			serializer.text(String.valueOf((p.notifyHappyFish) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.notifyHappyFish) ? "1" : "0"));
			serializer.endTag(null, "notifyHappyFish");
			serializer.startTag(null, "notifyTimerMinutes");
			serializer.text(String.valueOf(p.notifyScheduleTimeMinutes));
			encodeObjects.add(String.valueOf(p.notifyScheduleTimeMinutes));
			serializer.endTag(null, "notifyTimerMinutes");	
			serializer.startTag(null, "tankChanged");
			serializer.text(String.valueOf((p.tankChanged) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.tankChanged) ? "1" : "0"));
			serializer.endTag(null, "tankChanged");	
			serializer.startTag(null, "wallpaperChanged");
			serializer.text(String.valueOf((p.wallpaperChanged) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.wallpaperChanged) ? "1" : "0"));
			serializer.endTag(null, "wallpaperChanged");
			serializer.startTag(null, "lastBaitAwarded");
			serializer.text(String.valueOf(p.lastBaitAwarded));
			encodeObjects.add(String.valueOf(p.lastBaitAwarded));
			serializer.endTag(null, "lastBaitAwarded");		
			serializer.startTag(null, "facebookPosts");
			// This element carries two values, the count as the number attribute and the last post
			// as text; both are signed, the attribute first.
			serializer.attribute(null, "number", p.facebookNumPosts + "");
			encodeObjects.add(p.facebookNumPosts + "");
			serializer.text(String.valueOf(p.facebookLastPost));
			encodeObjects.add(String.valueOf(p.facebookLastPost));
			serializer.endTag(null, "facebookPosts");	
			serializer.startTag(null, "tipDisplayed");
			serializer.text(String.valueOf(p.tipLastDisplayed));
			encodeObjects.add(String.valueOf(p.tipLastDisplayed));
			serializer.endTag(null, "tipDisplayed");
			// writeTag is used for values that may be null: a null value writes no element and
			// adds nothing to the signed list.
			writeTag(serializer, encodeObjects, "twitterToken", p.getTwitterToken());
			writeTag(serializer, encodeObjects, "twitterTokenSecret", p.getTwitterTokenSecret());
			serializer.startTag(null, "uuid");
			// Written directly rather than through writeTag, so a null object here would be stored
			// and signed as the text "null" instead of being omitted.
			serializer.text(String.valueOf(p.getUUID()));
			encodeObjects.add(String.valueOf(p.getUUID()));
			serializer.endTag(null, "uuid");
			writeTag(serializer, encodeObjects, "deviceInfo", p.getDeviceInfo());
			serializer.startTag(null, "lastSessionRecorded");
			serializer.text(String.valueOf(p.lastSessionRecorded));
			encodeObjects.add(String.valueOf(p.lastSessionRecorded));
			serializer.endTag(null, "lastSessionRecorded");
			serializer.startTag(null, "lastDateSessionRecorded");
			serializer.text(String.valueOf(p.lastDateSessionRecorded));
			encodeObjects.add(String.valueOf(p.lastDateSessionRecorded));
			serializer.endTag(null, "lastDateSessionRecorded");
			serializer.startTag(null, "firstSessionEverRecorded");
			serializer.text(String.valueOf(p.firstSessionEverRecorded));
			encodeObjects.add(String.valueOf(p.firstSessionEverRecorded));
			serializer.endTag(null, "firstSessionEverRecorded");
			serializer.startTag(null, "foodCheck");
			serializer.text(String.valueOf(p.lastFeedCheckTime));
			encodeObjects.add(String.valueOf(p.lastFeedCheckTime));
			serializer.endTag(null, "foodCheck");
			serializer.startTag(null, "pearlClaim");
			serializer.text(String.valueOf((p.dailyPearlClaim) ? "1" : "0"));
			encodeObjects.add(String.valueOf((p.dailyPearlClaim) ? "1" : "0"));
			serializer.endTag(null, "pearlClaim");
			// Values passed to writeTag are boxed: booleans become "1"/"0" and numbers their
			// decimal text, e.g. an energy of 25 is written and signed as "25".
			writeTag(serializer, encodeObjects, "localFoodCheck", p.lastLocalFeedCheckTime);
			writeTag(serializer, encodeObjects, "lastNotificationCheck", p.lastNotificationCheckTime);
			writeTag(serializer, encodeObjects, "isCollectionTutorialEnabled", p.isCollectionTutorialEnabled);
			writeTag(serializer, encodeObjects, "energy", p.energy);
			writeTag(serializer, encodeObjects, "luck", p.luck);
			writeTag(serializer, encodeObjects, "lastEnergyAwarded", p.lastEnergyAwarded);
			writeTag(serializer, encodeObjects, "luckTimeCutoff", p.luckTimeCutoff);
			writeTag(serializer, encodeObjects, "luckyCastsLeft", p.luckyCastsLeft);
			writeTag(serializer, encodeObjects, "askForRate", p.askForRate);
			writeTag(serializer, encodeObjects, "askForReview", p.askForReview);
			writeTag(serializer, encodeObjects, "askForFBLike", p.askForFBLike);
			writeTag(serializer, encodeObjects, "notifyFriendRequests", p.notifyFriendRequests);
			writeTag(serializer, encodeObjects, "notifyFriendAccept", p.notifyRequestsAccepted);
			writeTag(serializer, encodeObjects, "notifyGiftsAndRefunds", p.notifyGiftsReceived);
			writeTag(serializer, encodeObjects, "notifyMessages", p.notifyMessageReceived);
			writeTag(serializer, encodeObjects, "showNotifications", p.showNotificationsAtStartup);
			writeTag(serializer, encodeObjects, "purchased", p.purchased);
			writeTag(serializer, encodeObjects, "lastBragTime", p.lastBraggedTime);
			writeTag(serializer, encodeObjects, "lastWallVisitTime", p.lastWallVisitedTime);
			writeTag(serializer, encodeObjects, "friendsLastVisitedTime", p.friendsTanksViewed.getTimeLastVisited());
			writeTag(serializer, encodeObjects, "userIcon", p.userIcon);
			writeTag(serializer, encodeObjects, "referrer", p.referrerId);
			writeTag(serializer, encodeObjects, "fbid", p.fbId);
			writeTag(serializer, encodeObjects, "giftId", p.giftId);
			writeTag(serializer, encodeObjects, "bragAlbumID", p.bragAlbumID);
			// The account lives in SessionState2; confirmedEmail is read back as "true"/"false".
			writeTag(serializer, encodeObjects, "emailLink", SessionState2.getEmailLink());
			writeTag(serializer, encodeObjects, "emailPassword", SessionState2.getEmailPassword());
			writeTag(serializer, encodeObjects, "userNickname", SessionState2.getUsernameRaw());
			// String.valueOf already turns the boolean into a String, so writeTag's Boolean branch
			// does not apply and the text stays "true" or "false".
			writeTag(serializer, encodeObjects, "confirmedEmail", String.valueOf(SessionState2.isLoggedIn()));
			
			/*
			 * map objects
			 */
			
			HashMap<String, Integer> fishUnlocked = p.getUnlockedFish();
			// A null map just writes no elements. HashMap iteration order is unspecified, but the
			// signature is built from the same pass, so written and signed order agree within one
			// file.
			if(fishUnlocked != null){
				Iterator it = fishUnlocked.entrySet().iterator();
		       	while (it.hasNext()) {
		        	Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>)it.next();           	
		           	serializer.startTag(null, "fishUnlocked");
		           	// The count goes in the number attribute and the key in the text; the count is
		           	// signed before the key, e.g. key "clownfish" with 3 adds "3" then
		           	// "clownfish".
		           	serializer.attribute(null, "number", pairs.getValue().toString());
		           	encodeObjects.add(pairs.getValue().toString());
		           	serializer.text(pairs.getKey());
		           	encodeObjects.add(pairs.getKey());
		           	serializer.endTag(null, "fishUnlocked");
		       	}
			}
			ArrayList<String> rodsUnlocked = p.getUnlockedRods();	
			// Unlike the maps, the lists are not null-checked; a null list throws
			// NullPointerException into the generic catch, and the read-back below then decides
			// whether the master is replaced.
			for(int i = 0; i < rodsUnlocked.size(); i++){
				serializer.startTag(null, "rodUnlocked");
           		serializer.text(rodsUnlocked.get(i));
           		encodeObjects.add(rodsUnlocked.get(i));
           		serializer.endTag(null, "rodUnlocked");
			}
			
			ArrayList<String> achievementsUnlocked = p.getUnlockedAchievements();
			for(int i = 0; i < achievementsUnlocked.size(); i++){
				serializer.startTag(null, "achievementUnlocked");
           		serializer.text(achievementsUnlocked.get(i));
           		encodeObjects.add(achievementsUnlocked.get(i));
           		serializer.endTag(null, "achievementUnlocked");
			}
			
			// Each category goes through writeTag, so a null entry is skipped rather than written
			// as text.
			for (String category : p.getUnlockedCategories()) {
				writeTag(serializer, encodeObjects, "categoriesUnlocked", category);
			}
			// friendsTanksViewed is dereferenced here and for friendsLastVisitedTime above, so a
			// null value ends the save in the generic catch.
			for (String friend : p.friendsTanksViewed.getFriendsTreasureCollected()) {
				writeTag(serializer, encodeObjects, "friendTreasureCollected", friend);
			}
			
			ArrayList<String> tankUpgradesUnlocked = p.getUnlockedTankUpgrades();
			for(int i = 0; i < tankUpgradesUnlocked.size(); i++){
				serializer.startTag(null, "tankUpgrade");
           		serializer.text(tankUpgradesUnlocked.get(i));
           		encodeObjects.add(tankUpgradesUnlocked.get(i));
           		serializer.endTag(null, "tankUpgrade");
			}
			
			ArrayList<String> foodLastFed = p.getFoodLastFed();
			for(int i = 0; i < foodLastFed.size(); i++){
				serializer.startTag(null, "foodLastFed");
           		serializer.text(foodLastFed.get(i));
           		encodeObjects.add(foodLastFed.get(i));
           		serializer.endTag(null, "foodLastFed");
			}
			
			ArrayList<String> foodCurrentFed = p.getFoodCurrentFed();
			for(int i = 0; i < foodCurrentFed.size(); i++){
				serializer.startTag(null, "foodCurrentFed");
           		serializer.text(foodCurrentFed.get(i));
           		encodeObjects.add(foodCurrentFed.get(i));
           		serializer.endTag(null, "foodCurrentFed");
			}
			
			ArrayList<String> currentPurchasedFood = p.getCurrentPurchasedFood();
			for(int i = 0; i < currentPurchasedFood.size(); i++){
				serializer.startTag(null, "foodPurchased");
           		serializer.text(currentPurchasedFood.get(i));
           		encodeObjects.add(currentPurchasedFood.get(i));
           		serializer.endTag(null, "foodPurchased");
			}
			
			HashMap<String, Integer> fishOwned = p.getFishInventory();
			if(fishOwned != null){
				Iterator it = fishOwned.entrySet().iterator();
		       	while (it.hasNext()) {
		        	Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>)it.next();           	
		           	serializer.startTag(null, "fishOwned");
		           	serializer.attribute(null, "number", pairs.getValue().toString());
		           	encodeObjects.add(pairs.getValue().toString());
		           	serializer.text(pairs.getKey());
		           	encodeObjects.add(pairs.getKey());
		           	serializer.endTag(null, "fishOwned");
		       	}
			}
			
			// Every tank is saved whole as TankData JSON; the old single-tank tags (tankContents,
			// currentTankBackground, fishInTank) are not written, because reading any of them adds
			// one more default tank.
			for (TankData tank : p.getTanks()) {
				// The signed JSON comes from a second toJson call, so the signature matches the
				// file only when toJson returns the same string for an unchanged tank.
				serializer.startTag(null, "tankData");
				serializer.text(tank.toJson());
				encodeObjects.add(tank.toJson());
				serializer.endTag(null, "tankData");
			}
			// The indices are written after all tankData elements; each is a position in the saved
			// tank list.
			writeTag(serializer, encodeObjects, "currentTankIndex", p.currentTankIndex);
			writeTag(serializer, encodeObjects, "defaultTankIndex", p.defaultTankIndex);
			HashMap<String, Integer> fishGlow = p.getGlowingFish();
			if (fishGlow != null){
				Iterator it = fishGlow.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>)it.next();
					serializer.startTag(null, "glowingFish");
					serializer.attribute(null, "number", pairs.getValue().toString());
					serializer.text(pairs.getKey());
					// Same signing order as the other count maps: count first, then key.
					encodeObjects.add(pairs.getValue().toString());
	        		encodeObjects.add(pairs.getKey());
	        		serializer.endTag(null, "glowingFish");	
				}
			}
						
			HashMap<String, Integer> baitOwned = p.getBaitInventory();
			if (baitOwned != null){
				Iterator it = baitOwned.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>)it.next();
					serializer.startTag(null, "baitOwned");
					serializer.attribute(null, "number", pairs.getValue().toString());
					serializer.text(pairs.getKey());
					encodeObjects.add(pairs.getValue().toString());
	        		encodeObjects.add(pairs.getKey());
	        		serializer.endTag(null, "baitOwned");	
				}
			}
			// For events the map key goes in the eventUUID attribute and the event's toString in
			// the text; here the key is signed before the text, the reverse of the count maps.
			HashMap<String, ServerEvent> claimables = p.getClaimableEventRegistry();
			if (claimables != null){
				Iterator it = claimables.entrySet().iterator();
				while (it.hasNext()){
					Map.Entry<String, ServerEvent> pairs = (Map.Entry<String, ServerEvent>) it.next();
					serializer.startTag(null, "claimableEvent");
					serializer.attribute(null, "eventUUID", pairs.getKey());
					String eventString = pairs.getValue().toString();
					serializer.text(eventString);
					encodeObjects.add(pairs.getKey());
					encodeObjects.add(eventString);
					serializer.endTag(null, "claimableEvent");
				}
			}
			// The array keeps the collection order, which is the order the signature covers.
			Object[] obArray = encodeObjects.toArray();
			BPDebug.saveLog("PERSISTENCE MANAGER SIGNING");
			// The signature is computed over every collected value with a constant key string;
			// gameSig itself is not part of the signed values.
			String signObArray = Sha1Signer.sha1Signature(obArray, "SIGNING_KEY_PLACEHOLDER");
			BPDebug.saveLog("PMEncoding1 = "+signObArray);
			// gameSig is the last child of player, after every signed element.
			serializer.startTag(null, "gameSig");
			serializer.text(signObArray);
			serializer.endTag(null, "gameSig");
			serializer.endTag(null, "player");
			serializer.endDocument();
			// Flushing pushes the serializer's buffered output into the stream before it is
			// closed.
			serializer.flush();
			
			BPDebug.log("SAVED GAME: " + output.toString());
			// Closing the stream also releases the exclusive lock taken above, which the read-back
			// below needs before it can take its shared lock.
			output.close();
			BPDebug.log("OUTPUT CLOSED");
		} catch (FileNotFoundException e1) {
			BPDebug.saveLog("ERROR SAVING PLAYER DATA, FILE NOT FOUND");	
		} catch (IllegalArgumentException e) {
			BPDebug.saveLog("ERROR SAVING PLAYER DATA, ILLEGAL ARGUMENT");
		} catch (IllegalStateException e) {
			BPDebug.saveLog("ERROR SAVING PLAYER DATA, ILLEGAL STATE");
		} catch (IOException e) {
			BPDebug.saveLog("ERROR SAVING PLAYER DATA, IO EXCEPTION");
		} catch (Exception e) {
			BPDebug.saveLog("ERROR SAVING PLAYER DATA, ERROR = " + e.toString());
		} finally {
			// Ensures the stream and its lock are released on the error paths; on success the
			// stream was already closed above.
			if (output != null) {
				try { output.close(); } catch (IOException closeError) {}
			}
		}
		
		// Parsing the temp file checks the write. If the temp file does not exist, getPlayer
		// returns a new PlayerData rather than null, so the rename below is attempted and fails.
		if(getPlayer(c, PLAYER_TEMP_DATA_FILENAME) == null){
			// The warning is shown only when the master can still be loaded; if both files fail to
			// parse, nothing is shown.
			if(getPlayer(c, PLAYER_MASTER_DATA_FILENAME) != null){
				BPDebug.saveLog("save fail 1");
				Toast toast = Toast.makeText(c, "A system error was encountered saving your game. Reverting to last good save.", Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			File saveGame = c.getFileStreamPath(PLAYER_TEMP_DATA_FILENAME);
			// On success the temp file replaces the master. If renameTo fails, the master keeps
			// the previous save and the temp file stays in place.
			if(! saveGame.renameTo(c.getFileStreamPath(PLAYER_MASTER_DATA_FILENAME))){
				BPDebug.saveLog("save fail 2");
				Toast toast = Toast.makeText(c, "A system error was encountered saving your game. Reverting to last good save.", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	/**
	 * Normal load path, always reading the master file, never the temp file.
	 */
	public PlayerData getPlayer(Context c){
		BPDebug.log("Getting player from context");
		return getPlayer(c, PLAYER_MASTER_DATA_FILENAME);
	}
	
	/*
	 * Loads XML save file of PlayerData.
	 * Returns a new PlayerData if the file doesn't exist and null if it can't be read.
	 */
	public PlayerData getPlayer(Context c, String filePath){

		// Three outcomes: a parsed player, a fresh PlayerData when the file is missing, or null
		// when it exists but cannot be opened or parsed.
		PlayerData d = null;
		try{
			FileInputStream input = null;
			
			BPDebug.log("getting save ");
			File saveGame = c.getFileStreamPath(filePath);
			BPDebug.log("getting save 2 " + saveGame);
		
			// A missing file is not an error: a first launch gets a default PlayerData.
			if(saveGame.exists()){
				BPDebug.log("getting save 3");
				input = c.openFileInput(filePath);
				BPDebug.log("getting save 5");
				try{
					// The shared lock covers the whole file, so several readers can proceed
					// together, but this waits, polling every 50 ms, while a writer in another
					// process holds its exclusive lock.
					while(input.getChannel().tryLock(0, Long.MAX_VALUE, true) == null){
						BPDebug.log("WAIT FOR READ " + saveGame.canWrite());
						Thread.sleep(50);
					}
				
					BPDebug.log("Getting player from input " + input);
					// The PlayerData constructor does the parsing; any exception it throws makes
					// this method return null.
					d = new PlayerData(input);				
			    
					if (input != null) {
			            input.close();
			        }
					// The flag is consumed only after a successful parse, so a failed load leaves
					// it set for the next one.
					if(cheatCheck){
						detectedCheatAction();
						setCheatCheck(false);
					}
				} catch (Exception e) {
					BPDebug.log("FILE EXCEPTION 1");
					BPDebug.log(e.toString());
					for(StackTraceElement thing : e.getStackTrace()){
						BPDebug.log("stackTrace = " + thing.toString());
					}
					// The input stream is also closed here, releasing its shared lock.
					try { input.close(); } catch (IOException closeError) {}
					// Null here marks a file that exists but is unreadable, which savePlayer
					// treats as a failed save.
					d = null;
				}
			} else {
					d = new PlayerData();
			}
		} catch (Exception e){
			BPDebug.log("FAILED TO GET PLAYER IN STRANGE WAY");
			BPDebug.log(e);
			d = null;
		}
		
		return d;
	}
	
	/**
	 * Writes one tag and adds its text to the signed values. A null value writes nothing, so it
	 * loads back as null; a boolean is written as "1" or "0".
	 */
	private void writeTag(XmlSerializer serializer, ArrayList<Object> encodeObjects, String tag, Object value) throws IOException {
		// Returning before startTag means neither an element nor a signed value is produced for
		// null.
		if (value == null) {
			return;
		}
		// Boolean.TRUE becomes "1", Integer 7 becomes "7" and a String stays as it is; the same
		// text is both written and signed.
		String text = (value instanceof Boolean) ? (((Boolean) value) ? "1" : "0") : String.valueOf(value);
		serializer.startTag(null, tag);
		serializer.text(text);
		encodeObjects.add(text);
		serializer.endTag(null, tag);
	}

	private void detectedCheatAction(){
		// The only response to a detected discrepancy is this static flag on the main menu
		// activity.
		GameMainMenuActivity.setDiscrepencyDetected();
	}
	
}
