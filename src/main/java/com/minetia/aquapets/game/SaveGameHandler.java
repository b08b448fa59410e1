/*
 * Loads a saved player profile from XML, through SAX callbacks, into one PlayerData. A few values
 * go instead to the static SessionState2 and PlayerData.checkString. startElement clears the text
 * buffer and, for count-bearing elements, stashes an attribute in pendingNumber; characters
 * appends element text; endElement converts that text by element name and writes it into the
 * player. Old-format elements first create a default tank at index 0, while newer saves supply
 * whole tanks as JSON in tankData elements, decoded with Gson. endDocument passes the filled
 * PlayerData to checkData once the last element is read.
 */
package com.minetia.aquapets.game;

import com.minetia.aquapets.servercommunication.ServerEvent;
import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Handler for parsing the save game
class SaveGameHandler extends DefaultHandler
{
	/**
	 * Target of every parsed value, supplied by the caller and written in place. A parse that
	 * throws partway leaves it partly filled.
	 */
	final PlayerData playerData;
	/**
	 * Text of the element being read. It is reset to "" on every start tag, so at an end tag it
	 * holds only the text seen since the most recent start tag.
	 */
	String currentText = null;
	/**
	 * Attributes of the latest start tag, read at once for the number or eventUUID attribute.
	 */
	Attributes currentAttributes;
	/**
	 * Attribute value stashed by startElement for fishOwned, fishInTank, baitOwned, fishUnlocked,
	 * facebookPosts and glowingFish, then parsed as an integer in the matching endElement branch.
	 * If the attribute is absent, getValue returns null and the integer parse throws
	 * NumberFormatException.
	 */
	String pendingNumber;
	/**
	 * True until a default tank has been made for an old-format save. It is set in startDocument,
	 * so each parse creates at most one default tank.
	 */
	boolean defaultTankPending;

	/**
	 * Built per document in startDocument and used only to decode tankData JSON.
	 */
	com.google.gson.Gson gson;
	
	/**
	 * Stores only the target. All per-document state is set in startDocument, which the SAX parser
	 * calls before any element.
	 */
	SaveGameHandler(PlayerData playerData)
	{
		this.playerData = playerData;
	}

	@Override
	public void startDocument ()
	{
		// builder with version 1.0319
		gson = new com.google.gson.GsonBuilder ().setVersion (1.0319).create ();
		// Armed before any element is seen, so the first old-format element in the document
		// creates the default tank.
		defaultTankPending = true;
	}

	@Override
	public void endDocument ()
	{
		// Runs after the last end tag, so checkData sees every value loaded from the save.
		playerData.checkData ();
	}
	
	// Ensures that if we didn't get a "TankData" object but instead should be
	// populating a default tank from an old save game, that the default tank
	// gets created before we populate it.
	public void ensureDefaultTank ()
	{
		// Appends a fresh tank and points both indices at it. Later old-format elements find the
		// flag cleared and reuse that tank. A currentTankIndex or defaultTankIndex element read
		// afterwards overrides the 0 set here.
		if (defaultTankPending)
		{
			playerData.playerTanks.add (new TankData ());
			playerData.currentTankIndex = 0;
			
			// If we're here we're dealing with an old save game, 
			// so the default tank is the 0th index
			playerData.defaultTankIndex = 0;
			defaultTankPending = false;
		}
	}

	@Override
	public void startElement (String uri, String localName, String qName, Attributes attributes)
	{
		// Cleared for every element, whether or not its name is listed below. For that reason
		// endElement can also handle names absent from this chain, such as foodLastFed,
		// defaultTankIndex and purchased. Branches with empty bodies do nothing beyond this reset.
		currentText = "";
		currentAttributes = attributes;

		// values are read in endElement
		if (localName.equalsIgnoreCase ("coins")) {} 
		else if (localName.equalsIgnoreCase ("experience")) {} 
		else if (localName.equalsIgnoreCase ("musicOn")) {}
		else if (localName.equalsIgnoreCase ("lastBaitAwarded")) {}
		else if (localName.equalsIgnoreCase ("soundOn")) {}
		else if (localName.equalsIgnoreCase ("notifyCurrencyReceived")) {}
		else if (localName.equalsIgnoreCase ("notifyHappyFish")) {}
		else if (localName.equalsIgnoreCase ("notifyTimerMinutes")) {}
		else if (localName.equalsIgnoreCase ("vibrationOn")) {}
		else if (localName.equalsIgnoreCase ("tankChanged")) {}
		else if (localName.equalsIgnoreCase ("wallpaperChanged")) {}
		else if (localName.equalsIgnoreCase ("tutorialState")) {}
		else if (localName.equalsIgnoreCase ("currentRod")) {}
		else if (localName.equalsIgnoreCase ("currentBait")) {}
		else if (localName.equalsIgnoreCase ("currentFishFood")) {}
		else if (localName.equalsIgnoreCase ("pearls")) {}
		else if (localName.equalsIgnoreCase ("rodUnlocked")) {}
		else if (localName.equalsIgnoreCase ("achievementUnlocked")) {}
		else if (localName.equalsIgnoreCase ("categoriesUnlocked")) {}
		else if (localName.equalsIgnoreCase ("tankSize")) {}
		else if (localName.equalsIgnoreCase ("lifetimeCommonFishCaught")) {}
		else if (localName.equalsIgnoreCase ("lifetimeUnCommonFishCaught")) {}
		else if (localName.equalsIgnoreCase ("lifetimeRareFishCaught")) {}
		else if (localName.equalsIgnoreCase ("lifetimeLegendaryFishCaught")) {}
		else if (localName.equalsIgnoreCase ("lifetimeFishCaught")) {}
		else if (localName.equalsIgnoreCase ("lifetimeFishSold")) {}
		else if (localName.equalsIgnoreCase ("tankUpgradesBought")) {}
		else if (localName.equalsIgnoreCase ("tankBackgroundsBought")) {}

		// Old tank parsing code, in here for backwards compatibility
		else if (localName.equalsIgnoreCase ("tankContents"))
		{
			Logger.logDebug ("Old save game, Tank Contents");
			// Creating the tank here, at the start tag, means it exists before the end tag passes
			// the element's value to setTankContentsSize.
			ensureDefaultTank ();
		}
		else if (localName.equalsIgnoreCase ("level")) {}

		else if (localName.equalsIgnoreCase ("fishOwned"))
		{
			// The count comes from the number attribute, while the fish name is the element text,
			// read at the end tag.
			pendingNumber = currentAttributes.getValue ("number");
		}

		else if (localName.equalsIgnoreCase ("currentTankBackground"))
		{
			Logger.logDebug ("Old save game, Tank Background");
			// Same default-tank setup, done before endElement calls setCurrentTankBackground with
			// the element text.
			ensureDefaultTank ();
		}

		// old style
		else if (localName.equalsIgnoreCase ("fishInTank"))
		{
			Logger.logDebug ("Old save game, Fish Tank");
			ensureDefaultTank ();
			// The tank is created first, then the count is stashed for addFishToTankFromSave at
			// the end tag.
			pendingNumber = currentAttributes.getValue ("number");
		}

		else if (localName.equalsIgnoreCase ("baitOwned"))
		{
			pendingNumber = currentAttributes.getValue ("number");
		}
		else if (localName.equalsIgnoreCase ("fishUnlocked"))
		{
			// For fishUnlocked, the number attribute becomes the count passed to addFishToUnlocks.
			pendingNumber = currentAttributes.getValue ("number");
		}

		else if (localName.equalsIgnoreCase ("tankUpgrade"))
		{
			// do nothing for now
		}

		else if (localName.equalsIgnoreCase ("facebookPosts"))
		{
			pendingNumber = currentAttributes.getValue ("number");
		} 
		
		else if (localName.equalsIgnoreCase ("twitterToken")) {}
		else if (localName.equalsIgnoreCase ("twitterTokenSecret")) {}
		else if (localName.equalsIgnoreCase ("deviceInfo")) {}
		else if (localName.equalsIgnoreCase ("uuid")) {}
		else if (localName.equalsIgnoreCase ("tipDisplayed")) {}
		else if (localName.equalsIgnoreCase ("lastDateSessionRecorded")) {}
		else if (localName.equalsIgnoreCase ("firstSessionEverRecorded")) {}
		else if (localName.equalsIgnoreCase ("lastSessionRecorded")) {}
		else if (localName.equalsIgnoreCase ("foodCheck")) {}
		else if (localName.equalsIgnoreCase ("localFoodCheck")) {}
		else if (localName.equalsIgnoreCase ("foodCurrentFed")) {}
		else if (localName.equalsIgnoreCase ("pearlClaim")) {}
		
		else if (localName.equalsIgnoreCase ("glowingFish"))
		{
			pendingNumber = currentAttributes.getValue ("number");
		}
		else if (localName.equalsIgnoreCase ("claimableEvent"))
		{
			// Stores the eventUUID attribute in pendingNumber; at the end tag, the event itself is
			// parsed from the element text.
			pendingNumber = currentAttributes.getValue ("eventUUID");
		}
		else if (localName.equalsIgnoreCase ("emailLink")) {}
		else if (localName.equalsIgnoreCase ("emailPassword")) {}
		else if (localName.equalsIgnoreCase ("energy")) {}
		else if (localName.equalsIgnoreCase ("luck")) {}
		else if (localName.equalsIgnoreCase ("lastEnergyAwarded")) {}
		else if (localName.equalsIgnoreCase ("luckTimeCutoff")) {}
		else if (localName.equalsIgnoreCase ("luckyCastsLeft")) {}
		else if (localName.equalsIgnoreCase ("gameSig")) {}
		else if (localName.equalsIgnoreCase ("lastNotificationCheck")) {}
		else if (localName.equalsIgnoreCase ("tankData")) {}
		else if (localName.equalsIgnoreCase ("currentTankIndex")) {}
		else if (localName.equalsIgnoreCase ("userNickname")) {}
		else if (localName.equalsIgnoreCase ("userIcon")) {}
		else if (localName.equalsIgnoreCase ("referrer")) {}
		else if (localName.equalsIgnoreCase ("fbid")) {}
		else if (localName.equalsIgnoreCase ("friendsLastVisitedTime")) {}
		else if (localName.equalsIgnoreCase ("askForRate")) {}
		else if (localName.equalsIgnoreCase ("askForReview")) {}
		else if (localName.equalsIgnoreCase ("askForFBLike")) {}
		else if (localName.equalsIgnoreCase ("notifyFriendRequests")) {}
		else if (localName.equalsIgnoreCase ("notifyFriendAccept")) {}
		else if (localName.equalsIgnoreCase ("notifyGiftsAndRefunds")) {}
		else if (localName.equalsIgnoreCase ("notifyMessages")) {}
		else if (localName.equalsIgnoreCase ("giftId")) {}
		else if (localName.equalsIgnoreCase ("bragAlbumID")) {}
		else if (localName.equalsIgnoreCase ("showNotifications")) {}
		else if (localName.equalsIgnoreCase ("confirmedEmail")) {}
	}

	@Override
	public void characters (char[] ch, int start, int length)
	{
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// assigned.
		currentText += new String (ch, start, length);
	}

	/**
	 * Picks a branch by element name, compared case-insensitively, and only the first match runs;
	 * unmatched names are ignored. Numeric branches throw NumberFormatException on empty or
	 * space-padded text, and the exception propagates out of the parse.
	 */
	@Override
	public void endElement (String uri, String localName, String qName)
	{
		if (localName.equalsIgnoreCase ("coins"))
		{
			playerData.coins = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("experience"))
		{
			playerData.experience = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("musicOn"))
		{
			// Integer flag: any value above zero means on, so "1" gives true while "0" or "-1"
			// give false. The same rule is used for every flag below that parses an integer.
			playerData.musicOn = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("isCollectionTutorialEnabled"))
		{
			// Reached even though startElement does not list this name, because currentText is
			// reset for every element.
			playerData.isCollectionTutorialEnabled = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("soundOn"))
		{
			playerData.soundOn = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("vibrationOn"))
		{
			playerData.vibrationOn = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("notifyCurrencyReceived"))
		{
			playerData.notifyCurrencyReceived = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("notifyHappyFish"))
		{
			playerData.notifyHappyFish = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("notifyTimerMinutes"))
		{
			// The save's element name differs from the field it fills, notifyScheduleTimeMinutes.
			playerData.notifyScheduleTimeMinutes = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankChanged"))
		{
			playerData.tankChanged = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("wallpaperChanged"))
		{
			playerData.wallpaperChanged = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("lastBaitAwarded"))
		{
			// Parsed as a long, so values beyond int range load intact.
			playerData.lastBaitAwarded = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("currentRod"))
		{
			playerData.currentRod = currentText;
		}
		else if (localName.equalsIgnoreCase ("tutorialState"))
		{
			playerData.playerTutorialState = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("currentTankBackground"))
		{
			// This old-format value goes to the default tank, which startElement created before
			// this setter runs.
			playerData.setCurrentTankBackground (currentText);
		}
		else if (localName.equalsIgnoreCase ("currentBait"))
		{
			playerData.currentBait = currentText;
		}
		else if (localName.equalsIgnoreCase ("currentFishFood"))
		{
			playerData.setCurrentFood (currentText);
		}
		else if (localName.equalsIgnoreCase ("pearls"))
		{
			playerData.pearls = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeCommonFishCaught"))
		{
			playerData.lifetimeCommonFishCaught = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeUnCommonFishCaught"))
		{
			playerData.lifetimeUncommonFishCaught = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeRareFishCaught"))
		{
			playerData.lifetimeRareFishCaught = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeLegendaryFishCaught"))
		{
			playerData.lifetimeLegendaryFishCaught = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeFishCaught"))
		{
			playerData.lifetimeFishCaught = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lifetimeFishSold"))
		{
			playerData.lifetimeFishSold = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankUpgradesBought"))
		{
			playerData.tankUpgradesBought = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankBackgroundsBought"))
		{
			playerData.tankBackgroundsBought = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("fishUnlocked"))
		{
			// The name comes from the text and the count from the attribute saved at the start
			// tag. For example, <fishUnlocked number="3">x</fishUnlocked> calls
			// addFishToUnlocks("x", 3).
			playerData.addFishToUnlocks (currentText, Integer.parseInt (pendingNumber));
		}
		else if (localName.equalsIgnoreCase ("rodUnlocked"))
		{
			playerData.unlockRod (currentText);
		}
		else if (localName.equalsIgnoreCase ("achievementUnlocked"))
		{
			playerData.unlockAchievement (currentText);
		}
		else if (localName.equalsIgnoreCase ("categoriesUnlocked"))
		{
			playerData.unlockCategory (currentText);
		}
		else if (localName.equalsIgnoreCase ("foodLastFed"))
		{
			playerData.addFoodLastFed (currentText);
		}
		else if (localName.equalsIgnoreCase ("foodCurrentFed"))
		{
			playerData.addFoodFed (currentText);
		}
		else if (localName.equalsIgnoreCase ("foodPurchased"))
		{
			playerData.addPurchasedFood (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankSize"))
		{
			playerData.maxTank = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankContents"))
		{
			// The text must be a plain integer; the default tank already exists from the start
			// tag.
			playerData.setTankContentsSize (Integer.parseInt (currentText));
		}

		else if (localName.equalsIgnoreCase ("level"))
		{
			playerData.level = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("fishOwned"))
		{
			String currentFish = currentText;
			// Sets the inventory count to the number attribute for the fish named in the text.
			playerData.setFishInInventory (currentFish, Integer.parseInt (pendingNumber));
		}
		else if (localName.equalsIgnoreCase ("fishInTank"))
		{
			String currentFish = currentText;
			// Adds to the tank created by ensureDefaultTank when startElement saw fishInTank.
			playerData.addFishToTankFromSave (currentFish, Integer.parseInt (pendingNumber));
		}
		else if (localName.equalsIgnoreCase ("baitOwned"))
		{
			String currentBait = currentText;
			Logger.logDebug ("ADDING BAIT: " + currentBait + " " + pendingNumber);
			// new Integer(String) parses like Integer.parseInt and boxes the result, failing the
			// same way on a null or non-numeric attribute.
			playerData.addBaitToInventory (currentBait, new Integer (pendingNumber));
		}
		else if (localName.equalsIgnoreCase ("tankUpgrade"))
		{
			playerData.unlockTankUpgrade (currentText);
		}
		else if (localName.equalsIgnoreCase ("facebookPosts"))
		{
			// The element text is read as a long into facebookLastPost, while the number attribute
			// gives facebookNumPosts.
			playerData.facebookLastPost = Long.parseLong (currentText);
			playerData.facebookNumPosts = Integer.parseInt (pendingNumber);
		}
		else if (localName.equalsIgnoreCase ("twitterToken"))
		{
			playerData.setTwitterToken (currentText);
		}
		else if (localName.equalsIgnoreCase ("twitterTokenSecret"))
		{
			playerData.setTwitterTokenSecret (currentText);
		}
		else if (localName.equalsIgnoreCase ("deviceInfo"))
		{
			playerData.setDeviceInfo (currentText);
		}
		else if (localName.equalsIgnoreCase ("uuid"))
		{
			playerData.setUUID (currentText);
		}
		else if (localName.equalsIgnoreCase ("tipDisplayed"))
		{
			playerData.tipLastDisplayed = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("lastDateSessionRecorded"))
		{
			playerData.lastDateSessionRecorded = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("firstSessionEverRecorded"))
		{
			playerData.firstSessionEverRecorded = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("lastSessionRecorded"))
		{
			playerData.lastSessionRecorded = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("foodCheck"))
		{
			playerData.lastFeedCheckTime = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("localFoodCheck"))
		{
			playerData.lastLocalFeedCheckTime = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("pearlClaim"))
		{
			// dailyPearlClaim follows the same above-zero rule as the other integer flags.
			playerData.dailyPearlClaim = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("glowingFish"))
		{
			String currentFish = currentText;
			playerData.addFishToGlowingFromSave (currentFish, Integer.parseInt (pendingNumber));
		}
		else if (localName.equalsIgnoreCase ("claimableEvent"))
		{
			ServerEvent event;
			// The event is rebuilt from the element text alone, then handed to the claimable
			// registry.
			event = ServerEvent.parse (currentText);
			playerData.addClaimableToRegistry (event);
		}
		else if (localName.equalsIgnoreCase ("emailLink"))
		{
			Logger.logDebug ("EMAIL LINK = " + currentText);
			// Goes to the static SessionState2 rather than playerData; the second log line reads
			// it back through the getter.
			SessionState2.setEmailLink (currentText);
			Logger.logDebug ("EMAIL LINK = " + SessionState2.getEmailLink ());
		}
		else if (localName.equalsIgnoreCase ("emailPassword"))
		{
			Logger.logDebug ("EMAIL PASSWORD loaded");
			// Also set on SessionState2; the log line records only whether the value is non-null.
			SessionState2.setEmailPassword (currentText);
			Logger.logDebug ("EMAIL PASSWORD set = " + (SessionState2.getEmailPassword () != null));
		}
		else if (localName.equalsIgnoreCase ("lastNotificationCheck"))
		{
			playerData.lastNotificationCheckTime = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("energy"))
		{
			playerData.energy = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("luck"))
		{
			playerData.luck = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("lastEnergyAwarded"))
		{
			playerData.lastEnergyAwarded = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("luckTimeCutoff"))
		{
			playerData.luckTimeCutoff = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("luckyCastsLeft"))
		{
			playerData.luckyCastsLeft = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("tankData"))
		{
			Logger.logDebug ("GETTING TANK DATA " + playerData.playerTanks.size () + ": " + currentText);
			// The element text is one tank as JSON. Each tankData element adds one tank, in
			// document order, through addTank.
			TankData temp = gson.fromJson (currentText, TankData.class);
			Logger.logDebug ("NEW TANK: " + temp);
			playerData.addTank (temp);
		}
		else if (localName.equalsIgnoreCase ("currentTankIndex"))
		{
			Logger.logDebug ("Tank Index = " + currentText);
			// Overrides the 0 set by ensureDefaultTank whenever this element is read after it.
			playerData.currentTankIndex = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("defaultTankIndex"))
		{
			Logger.logDebug ("Tank Index = " + currentText);
			// Same override rule as currentTankIndex, applied to defaultTankIndex.
			playerData.defaultTankIndex = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("friendsLastVisitedTime"))
		{
			// Stored on the friendsTanksViewed helper rather than as a PlayerData field.
			playerData.friendsTanksViewed.setTimeVisited (Long.parseLong (currentText));
		}
		else if (localName.equalsIgnoreCase ("friendTreasureCollected"))
		{
			playerData.friendsTanksViewed.collectTreasureFromFriend (currentText);
		}
		else if (localName.equalsIgnoreCase ("userNickname"))
		{
			Logger.logDebug ("USER NICKNAME = " + currentText);
			SessionState2.setUsername (currentText);
			Logger.logDebug ("USER NICKNAME = " + SessionState2.getUsername ());
		}
		else if (localName.equalsIgnoreCase ("userIcon"))
		{
			Logger.logDebug ("USER ICON = " + currentText);
			SessionState2.setUserIcon (currentText);
			// Written both to SessionState2 and to playerData.userIcon.
			playerData.userIcon = currentText;
			Logger.logDebug ("USER ICON = " + SessionState2.getUserIcon ());
		}
		else if (localName.equalsIgnoreCase ("gameSig"))
		{
			// checkString is static, so the value is shared across all PlayerData instances.
			PlayerData.checkString = currentText;
		}
		else if (localName.equalsIgnoreCase ("referrer"))
		{
			Logger.logDebug ("REFERRER ID = " + currentText);
			playerData.referrerId = currentText;
		}
		else if (localName.equalsIgnoreCase ("fbid"))
		{
			Logger.logDebug ("FACEBOOK ID = " + currentText);
			playerData.fbId = currentText;
		}
		else if (localName.equalsIgnoreCase ("askForRate"))
		{
			playerData.askForRate = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("askForReview"))
		{
			playerData.askForReview = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("askForFBLike"))
		{
			playerData.askForFBLike = Integer.parseInt (currentText);
		}
		else if (localName.equalsIgnoreCase ("notifyFriendRequests"))
		{
			playerData.notifyFriendRequests = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("notifyFriendAccept"))
		{
			playerData.notifyRequestsAccepted = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("giftId"))
		{
			playerData.giftId = currentText;
		}
		else if (localName.equalsIgnoreCase ("lastBragTime"))
		{
			playerData.lastBraggedTime = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("lastWallVisitTime"))
		{
			playerData.lastWallVisitedTime = Long.parseLong (currentText);
		}
		else if (localName.equalsIgnoreCase ("bragAlbumID"))
		{
			playerData.bragAlbumID = currentText;
		}
		else if (localName.equalsIgnoreCase ("notifyGiftsAndRefunds"))
		{
			playerData.notifyGiftsReceived = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("notifyMessages"))
		{
			playerData.notifyMessageReceived = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("showNotifications"))
		{
			playerData.showNotificationsAtStartup = Integer.parseInt (currentText) <= 0 ? false : true;
		}
		else if (localName.equalsIgnoreCase ("confirmedEmail"))
		{
			Logger.logDebug ("EMAIL confirmed = " + currentText);
			// This flag reads text rather than an integer: Boolean.valueOf is true only for "true"
			// in any letter case, so "1" gives false.
			SessionState2.setLoggedIn (Boolean.valueOf (currentText).booleanValue ());
			Logger.logDebug ("EMAIL confirmed = " + SessionState2.isLoggedIn ());
		}
		else if (localName.equalsIgnoreCase ("purchased"))
		{
			// Uses the same above-zero rule as the other integer flags.
			playerData.purchased = Integer.parseInt (currentText) <= 0 ? false : true;
		}
	}

}
