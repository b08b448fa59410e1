package com.minetia.aquapets.utilities;

import com.minetia.aquapets.game.ScreenGrabber;
import com.minetia.aquapets.game.ZeroOriginShape;

/**
 * Adds the own tank's buttons to the lifecycle callbacks: screenshot, tank wall, storage, tank
 * shop and live wallpaper chooser.
 */
public interface GameListener extends LifecycleListener
{
	public void captureScreen(ScreenGrabber grabber, ZeroOriginShape targetItem);
	/**
	 * Opens the player's own wall, or registration when the session status is not -1.
	 */
	public void openTankWall(boolean isSelf, boolean isFriend);
	public void openManageTank();
	public void openTankShop();
	public void openWallpaperChooser();
}
