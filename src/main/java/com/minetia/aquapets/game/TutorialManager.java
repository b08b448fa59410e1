/*
 * Keeps one shared cursor over twenty fixed tutorial tips and returns the icon, title and text at
 * that cursor. The three arrays are parallel, so one index selects one entry from each, and a new
 * tip needs an entry in all three plus a larger TUTORIAL_END. Stepping forward past the last tip
 * wraps to the first, stepping back past the first wraps to the last, and setIndex ignores values
 * outside 0 to 19.
 */
package com.minetia.aquapets.game;

public class TutorialManager
{
	/**
	 * TUTORIAL_START is the lower bound of the cursor and shares the value 0 with the first tip.
	 */
	public static final int TUTORIAL_START = 0;
	public static final int TUTORIAL_HELP_HELP = 0;
	public static final int TUTORIAL_TARGET_HELP = 1;
	public static final int TUTORIAL_SET_HOOK = 2;
	public static final int TUTORIAL_LAND_CATCH = 3;
	public static final int TUTORIAL_ROD_STORE = 4;
	public static final int TUTORIAL_BAIT_STORE = 5;
	public static final int TUTORIAL_SELECT_ITEMS = 6;
	public static final int TUTORIAL_ITEM_DESCRIPTIONS = 7;
	public static final int TUTORIAL_THE_TANK = 8;
	public static final int TUTORIAL_FULL_TANK = 9;
	public static final int TUTORIAL_TANK_STORAGE = 10;
	public static final int TUTORIAL_TANK_STORE = 11;
	public static final int TUTORIAL_ACHIEVEMENTS = 12;
	public static final int TUTORIAL_POPUP = 13;
	public static final int TUTORIAL_BUYING_COINS = 14;
	public static final int TUTORIAL_TAKE_A_PICTURE = 15;
	public static final int TUTORIAL_LIVE_WALLPAPER = 16;
	public static final int TUTORIAL_FISH_FOOD = 17;
	public static final int TUTORIAL_FEED_YOUR_FISH = 18;
	public static final int TUTORIAL_COLLECT_REWARDS = 19;
	/**
	 * An inclusive upper bound equal to the last tip, 19; the arrays hold 20 entries, indices 0 to
	 * 19.
	 */
	public static final int TUTORIAL_END = 19;
	
	/**
	 * Index n holds the name numbered n+1, so index 0 gives icon_tip01 and index 19 gives
	 * icon_tip20.
	 */
	public static final String TUTORIAL_ICONS[]	= {"icon_tip01","icon_tip02","icon_tip03","icon_tip04","icon_tip05",
													"icon_tip06","icon_tip07","icon_tip08","icon_tip09","icon_tip10",
													"icon_tip11","icon_tip12","icon_tip13","icon_tip14","icon_tip15",
													"icon_tip16","icon_tip17","icon_tip18","icon_tip19","icon_tip20"};
	
	/**
	 * Entry order follows the index constants; index 13, TUTORIAL_POPUP, is titled Settings.
	 */
	public static final String TUTORIAL_TITLES[]	= {"The HELP icon","Hitting the Target","Setting the Hook",
													"Landing the Catch","The Rod Store","The Bait Store",
													"Selecting Items","Item Descriptions","The Tank",
													"Full Tank","Tank Storage","Tank Store",
													"Achievements","Settings","Buying Coins/Pearls",
													"Take a Picture","Live Wallpaper","Fish Food",
													"Feed Your Fish","Collect Rewards"
												};
	
	/**
	 * Body text for each tip, at the same index as its title and icon.
	 */
	public static final String TUTORIAL_TEXTS[]		= {"Tap the help icon to access many useful tips!",
													"Each rod has a hidden bonus to finding more rare creatures.  Tap the screen when the lure is closest to the target for the maximum bonus!",
													"Tap the screen when you get a bite.  Avoid nibbles or waiting too long after a bite!",
													"Tap the screen when the fish icon is in the bowl.  Make sure it's all the way in!",
													"Tap the Rod icon to go to the Rod Store.  What you can catch depends on the rod that you use!",
													"Tap the Bait icon to go to the Bait Store.  Better bait gives better chances to catch both rare and legendary creatures!",
													"Tap the icon of any owned item to select it for use.",
													"Tap any unowned item's icon to read its description. If you own the item, you'll need to tap-and-hold to read its description",
													"Tap the Tank icon to see your Tank.  You can even set it as your Live Wallpaper!",
													"Your tank has limited capacity!  Anything caught that's too big goes to Storage.  Tap the Tank icon then Storage icon to access it!",
													"Tap the tank icon to put something into the tank.  Tap the storage box icon to put something in storage.  Size matters! You can also change the sort order of your storage.",
													"You can upgrade the maximum capacity of your tank and buy different backgrounds!",
													"Tap the Achievement icon to view your set of achievements.  You can also see what you have and haven't caught in the Fishopedia.  Tap-and-hold an icon of anything you've caught to see a description of it.",
													"Tap the settings icon to go to your settings screen.  You can tweak notifications behavior, turn on and off music, sound, and vibration as well as send us a note!",
													"If you don't have enough money to buy something from a store, you'll have the opportunity to buy more coins or pearls.",
													"You can take a picture of your tank and post it to Facebook!  Just tap on the camera icon in the tank screen and off you go!",
													"Turn your phone into your own customized aquarium by tapping this Live Wallpaper button!",
													"You can buy food in Food tab of the Tank Store.  Each purchase lasts the whole day!",
													"Double-tap anywhere in the tank to feed your fish!  You can have up to five pieces of food in the tank at once!",
													"If you've fed your fish the previous day, they'll be glowing and happy!  Tap on them to get a reward!  Sometimes you can even get a pearl!"
												};
	
	/**
	 * Static, so every caller shares it; being public, it can be written directly, which skips the
	 * wrapping and range checks in the methods below.
	 */
	public static int currentTutorialIndex = TUTORIAL_START;

	// Return the title of the currently selected TIP
	public static String getTitle()
	{
		// All three getters index straight into the arrays, so a cursor outside 0 to 19 throws
		// ArrayIndexOutOfBoundsException.
		return TUTORIAL_TITLES[currentTutorialIndex];
	}
	
	
	// Return the text of the currently selected TIP
	public static String getText()
	{
		// Reads TUTORIAL_TEXTS at the same index as getTitle, so the title and text returned for
		// one cursor value belong to the same tip.
		return TUTORIAL_TEXTS[currentTutorialIndex];
	}
	
	// Return the icon of the currently selected TIP
	public static String getIcon()
	{
		return TUTORIAL_ICONS[currentTutorialIndex];
	}
	
	
	// Advance the tutorial
	public static void advanceTutorial()
	{
		// From 19, incrementing gives 20, which is above TUTORIAL_END, so the cursor wraps to 0.
		currentTutorialIndex++;
		if( currentTutorialIndex > TUTORIAL_END )
			currentTutorialIndex = TUTORIAL_START;
	}
	
	
	// Go back to the previous tip
	public static void revertTutorial()
	{
		// From 0, decrementing gives -1, which is below TUTORIAL_START, so the cursor wraps to 19.
		currentTutorialIndex--;
		if( currentTutorialIndex < TUTORIAL_START )
			currentTutorialIndex = TUTORIAL_END;
	}
	
	
	// Set the tutorial to a specific number
	public static void setIndex(int index)
	{
		// Values outside the range are ignored and leave the index unchanged. The lower bound is
		// inclusive, so passing 0 selects the first tip.
		if(index >= TUTORIAL_START && index <= TUTORIAL_END)
			currentTutorialIndex = index;
	}
}
