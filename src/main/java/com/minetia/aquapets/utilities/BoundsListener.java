package com.minetia.aquapets.utilities;

/**
 * Receives the live wallpaper's offsets as the home screen scrolls.
 */
public interface BoundsListener {
	public void onBoundsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
}
