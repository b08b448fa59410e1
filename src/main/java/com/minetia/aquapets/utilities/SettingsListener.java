package com.minetia.aquapets.utilities;

/**
 * Takes the tank's changes to the player's pearls, glowing fish, food fed and wallpaper on top
 * of IntMapSource.
 */
public interface SettingsListener extends IntMapSource
{
	public void removeGlowingFish(String fishId);
	public void addFoodFed(String foodId);
	public void addPearls(int amount);
	public void setDailyPearlClaim(boolean dailyPearlClaim);
	public void setWallpaperChanged(boolean changed);
}
