package com.minetia.aquapets.utilities;

import com.minetia.aquapets.game.ScreenGrabber;
import com.minetia.aquapets.game.ZeroOriginShape;

/**
 * Adds game events and control toggles to the lifecycle callbacks.
 */
public interface GameListener extends LifecycleListener
{
	public void onGameItemChanged(ScreenGrabber grabber, ZeroOriginShape shape);
	/**
	 * Panning is toggled separately from the other controls.
	 */
	public void setControlsEnabled(boolean enabled, boolean panningEnabled);
	public void onGameStop();
	public void onGameStart();
	public void onGameRefresh();
}
