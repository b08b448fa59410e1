/*
 * Callback contract, invoked when a TileAnimationSprite finishes its last loop.
 */
package com.minetia.aquapets.game;

public interface AnimationListener {
	public void onAnimationEnd(final TileAnimationSprite pTileAnimatedSprite);
}
