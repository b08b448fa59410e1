/*
 * Plays a back-and-forth animation over a range of tiles and stops after a set number of passes
 * unless told to loop forever. Every animate overload ends in the five-argument form, which checks
 * the range, records the loop count and listener, fills frameDurations and restarts the clock. The
 * overridden a(float) adds elapsed time, wraps it past totalDuration and counts down loops. It
 * then either passes the current frame's tile index to a(int) or stops and notifies the listener.
 * Drawing is wrapped in a matrix push and pop, with an optional horizontal shift.
 */
package com.minetia.aquapets.game;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class TileAnimationSprite extends org.anddev.andengine.d.e.e {
	private long[] frameDurations;
	private long totalDuration;

	private int frameCount;
	private int tileCount;

	private boolean animating;
	private int firstTileIndex;
	private long elapsedTime;

	private int loopCount;
	/**
	 * Counts down once per completed pass; a loopCount of N gives N + 1 passes, so 0 plays once.
	 */
	private int remainingLoops;

	private AnimationListener listener;
	
	public float offsetScale;
	protected float originX;
	protected boolean followsPosition;
	
	public TileAnimationSprite(float pX, float pY, org.anddev.andengine.f.c.d.c pTiledTextureRegion, float offsetScale, float originX, boolean followsPosition) {
		super(pX, pY, pTiledTextureRegion);
		this.offsetScale = offsetScale;
		this.originX = originX;
		this.followsPosition = followsPosition;
	}

	/**
	 * Calls the inherited version first, then advances the animation only while one is running.
	 */
	@Override
	protected void a(final float pSecondsElapsed) {
		super.a(pSecondsElapsed);

		if (this.animating) {
			this.elapsedTime += (long) (pSecondsElapsed * 1000000000);

			// Wraps with modulo once past the end, so the next pass starts at the leftover time;
			// only finite loop counts are decremented.
			if (this.elapsedTime > this.totalDuration) {
				this.elapsedTime %= this.totalDuration;
				if (this.loopCount != -1) {
					this.remainingLoops--;
				}
			}

			// -1 means loop forever; otherwise playback continues until remainingLoops drops below
			// zero.
			if ((this.loopCount == -1) || (this.remainingLoops >= 0)) {
				final int frameIndex = this.currentFrameIndex();
				this.a(frameIndex + this.firstTileIndex);
			} else {
				// Clearing animating stops later updates, so the listener fires once per animate
				// call.
				this.animating = false;
				if (this.listener != null) {
					this.listener.onAnimationEnd(this);
				}
			}
		}
	}

	/**
	 * Reads frameDurations as ascending end times and picks the first frame whose end lies beyond
	 * the elapsed time. The first tileCount frames map to offsets 0 up to tileCount - 1, and later
	 * frames map back down. Example with 4 tiles: 6 frames give offsets 0, 1, 2, 3, 2, 1. Past
	 * every end time, it returns the last tile.
	 */
	private int currentFrameIndex() {
		final long timeElapsed = this.elapsedTime;
		final long[] frameDurations = this.frameDurations;
		final int frameCount = this.frameCount;
		final int tileCount = this.tileCount;
		for (int i = 0; i < frameCount; i++) {
			if (frameDurations[i] > timeElapsed) {
				if (i < tileCount) {
					return i;
				} else {
					return frameCount - i;
				}
			}
		}
		return tileCount - 1;
	}

	public TileAnimationSprite animate(final long pFrameDuration) {
		return this.animate(pFrameDuration, true);
	}

	public TileAnimationSprite animate(final long pFrameDuration, final boolean pLoop) {
		return this.animate(pFrameDuration, pLoop ? -1 : 0, null);
	}

	public TileAnimationSprite animate(final long pFrameDuration, final int pLoopCount, final AnimationListener pListener) {
		// Length 2n - 2, where n = z().m(), which matches frameCount for tiles 0 to n - 1 in the
		// five-argument form.
		final long[] frameDurations = new long[this.z().m() * 2 - 2];
		Arrays.fill(frameDurations, pFrameDuration);

		return this.animate(frameDurations, pLoopCount, pListener);
	}

	public TileAnimationSprite animate(final long[] pFrameDurations, final int pLoopCount, final AnimationListener pListener) {
		return this.animate(pFrameDurations, 0, this.z().m() - 1, pLoopCount, pListener);
	}

	public TileAnimationSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final AnimationListener pListener) {
		if (pLastTileIndex == pFirstTileIndex) {
			throw new IllegalArgumentException("An animation needs at least two tiles to animate between.");
		}

		// The range may run in either direction: first 5 and last 2 give 4 tiles, 6 frames, and a
		// starting tile of 2.
		final int tileCount = Math.abs(pLastTileIndex - pFirstTileIndex) + 1;
		final int frameCount = 2 * tileCount - 2;

		if (pFrameDurations.length != frameCount) {
			throw new IllegalArgumentException("pFrameDurations must have the same length as pFirstTileIndex to pLastTileIndex.");
		}

		this.tileCount = tileCount;
		this.frameCount = frameCount;

		this.listener = pListener;
		this.loopCount = pLoopCount;
		this.remainingLoops = pLoopCount;

		this.firstTileIndex = Math.min(pFirstTileIndex, pLastTileIndex);

		// Reuses the existing array when it is large enough; only its first frameCount entries are
		// used afterwards.
		if (this.frameDurations == null || frameCount > this.frameDurations.length) {
			this.frameDurations = new long[frameCount];
		}

		final long[] frameDurations = this.frameDurations;
		org.anddev.andengine.g.f.a(pFrameDurations, frameDurations, 1000000L);

		// Read from entry frameCount - 1, not the array's end, because a reused array can be
		// longer than this animation.
		this.totalDuration = frameDurations[frameCount - 1];
		this.elapsedTime = 0;
		this.animating = true;
		return this;
	}
	
	// When followsPosition is set, the drawing is shifted horizontally by (h() - originX) * offsetScale.

	@Override
	public void a_(final GL10 pGL, final org.anddev.andengine.c.a.a_2 pTextureRegion) {
		// The push and pop confine the translation to this sprite's draw, so later drawing is not
		// shifted.
		pGL.glPushMatrix();
		if(this.followsPosition) { pGL.glTranslatef((pTextureRegion.h() - this.originX) * this.offsetScale, 0, 0); }
		super.a_(pGL, pTextureRegion);
		pGL.glPopMatrix();
	}
	
}
