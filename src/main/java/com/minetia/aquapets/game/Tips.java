/*
 * Keeps three parallel tables of 23 tip icons, titles and texts, plus one static cursor shared by
 * every caller. nextTip and previousTip move the cursor with wrap-around, setIndex sets it within
 * range, and the getters read the same slot from each table. While live wallpaper is enabled, each
 * move made through these methods steps over index 16.
 */
package com.minetia.aquapets.game;

public class Tips
{
	/**
	 * Entries at the same index in TIP_ICONS, TIP_TITLES and TIP_TEXTS describe one tip, so all
	 * three must keep the same length and order.
	 */
	public static final String[] TIP_ICONS = {
		"icon_tip01", 
		"icon_tip02", 
		"icon_tip03",
		"icon_tip04",
		"icon_tip05",
		"icon_tip06",
		"icon_tip07",
		"icon_tip08",
		"icon_tip09",
		"icon_tip10",
		"icon_tip11",
		"icon_tip12",
		"icon_tip13",
		"icon_tip14",
		"icon_tip15",
		"icon_tip16",
		"icon_tip17",
		"icon_tip18",
		"icon_tip19",
		"icon_tip20",
		"icon_tip21",
		"icon_tip22",
		"icon_tip23"
};
	
	public static final String[] TIP_TITLES = {
		"The HELP icon",
		"Hitting the Target", 
		"Setting the Hook",
		"Landing the Catch", 
		"The Rod Store", 
		"The Bait Store", 
		"Selecting Items", 
		"Item Descriptions", 
		"The Tank", 
		"Full Tank", 
		"Tank Storage", 
		"Tank Store", 
		"Achievements", 
		"Settings", 
		"Buying Coins/Pearls", 
		"Take a Picture", 
		"Live Wallpaper", 
		"Fish Food", 
		"Feed Your Fish", 
		"Collect Rewards", 
		"Link Your Account", 
		"Energy and Luck", 
		"Fish Collection"
};
	
	public static final String[] TIP_TEXTS = {"Tap the help icon to access many useful tips!",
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
		"If you've fed your fish the previous day, they'll be glowing and happy!  Tap on them to get a reward!  Sometimes you can even get a pearl!", 
		"In the Settings screen, once you've linked your account to the game you will have access to new features (such as being able to save your game and load it to a different device!).", 
		"Energy depletes every time you cast and regenerates every 5 mins.  If you catch 10 things in a row your next cast will have a nice bonus applied to its rarity roll!",
		"Collection lets you complete different collections in the game and recieves pearls and coins in return. Tap a collection to get fish to be caught for the collection to be completed. Enjoy Fishing!!"};
	;

	/**
	 * Public, so code can assign it directly and bypass both the range check and the index 16
	 * skip; a value outside 0 to 22 makes the getters throw ArrayIndexOutOfBoundsException.
	 */
	public static int currentIndex = 0;
	/**
	 * Changing this does not move the cursor, so a cursor already on 16 stays there until the next
	 * move.
	 */
	private static boolean liveWallpaperEnabled = false;
	
	public static String getTitle()
	{
		return TIP_TITLES[currentIndex];
	}
	
	public static String getText()
	{
		return TIP_TEXTS[currentIndex];
	}
	
	public static String getIcon()
	{
		return TIP_ICONS[currentIndex];
	}
	
	public static void nextTip()
	{
		// Skipping happens before wrapping: with live wallpaper enabled, 15 goes to 16 and then
		// 17, while 22 goes to 23 and then wraps to 0.
		currentIndex++;		
		skipHiddenForward();
		
		// 22 is the last index of the 23-entry tables; adding or removing a tip means changing it
		// here, in previousTip and in setIndex.
		if(currentIndex > 22)
		{
			currentIndex = 0;
		}
	}
	
	public static void previousTip()
	{
		currentIndex--;
		// With live wallpaper enabled, 17 goes to 16 and then 15, and 0 goes to -1 and then wraps
		// to 22. Index 16 sits far from both ends, so a skip never crosses the wrap.
		skipHiddenBackward();
		
		if(currentIndex < 0)
		{
			currentIndex = 22;
		}
	}
	
	/**
	 * Only 0 to 22 are accepted. An out-of-range index keeps the current index, and the skip
	 * still runs.
	 */
	public static void setIndex(int index)
	{
		if(index >= 0 && index <= 22)
		{
			currentIndex = index;
		}
		
		skipHiddenForward();
	}
	
	public static void setLiveWallpaperEnabled(boolean enabled)
	{
		liveWallpaperEnabled = enabled;
	}
	
	private static void skipHiddenForward()
	{
		// Stepping one place is enough because only index 16 is checked, so the next index is
		// never skipped as well.
		if(liveWallpaperEnabled && currentIndex == 16) //TIP_TITLES[16], "Live Wallpaper"
		{
			currentIndex++;
		}
	}
	
	private static void skipHiddenBackward()
	{
		if(liveWallpaperEnabled && currentIndex == 16) //TIP_TITLES[16], "Live Wallpaper"
		{
			currentIndex--;
		}
	}
}
