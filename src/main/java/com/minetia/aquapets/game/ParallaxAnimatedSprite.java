/*
 * Plays a range of tiles from a sprite sheet forward and then backward, and in portrait mode
 * shifts the drawn sprite sideways by how far the camera center has moved from a fixed center.
 * Every animate overload ends in the five-argument one. That method sets the frame timing, the
 * loop count and the listener, then starts the animation. onManagedUpdate then adds the elapsed
 * nanoseconds to a progress counter on each engine update and maps it to a tile. It stops and
 * notifies the listener once a limited loop count runs out. onManagedDraw uses only the parallax
 * fields, wrapping the inherited draw in a pushed matrix with the horizontal offset.
 */
package com.minetia.aquapets.game;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.constants.TimeConstants;

/**
 * NANOSECONDSPERSECOND from TimeConstants converts the engine's elapsed seconds into the
 * nanosecond units used by the frame timing.
 */
public class ParallaxAnimatedSprite extends TiledSprite implements TimeConstants{
// ===========================================================
// Constants
// ===========================================================

private static final int LOOP_CONTINUOUS = -1;

// ===========================================================
// Fields
// ===========================================================

private long mAnimationDuration;
/**
 * Cumulative end time of each forward-and-back frame in nanoseconds, ascending; after a shorter
 * animation reuses the array it can be longer than mFrameCount, and entries past mFrameCount are
 * ignored.
 */
private long[] mFrameEndsInNanoseconds;

private IAnimationListener mAnimationListener;
private boolean mAnimationRunning;
/**
 * Nanoseconds into the current pass; wrapped back below mAnimationDuration once it exceeds it.
 */
private long mAnimationProgress;
private int mFirstTileIndex;
/**
 * mFrameCount counts the whole forward-and-back sequence and actualFrameCount the tiles in the
 * range: for 4 tiles they are 6 and 4.
 */
private int mFrameCount;
private int actualFrameCount;

/**
 * mInitialLoopCount keeps the requested count so endless runs can be told apart; mLoopCount drops
 * by one per finished pass and stops the animation once below zero, so a count of 0 plays one pass
 * and 2 plays three.
 */
private int mInitialLoopCount;
private int mLoopCount;

//Vars to hold the alterations from portrait mode
public float mParallaxFactor;
/**
 * portraitMode turns on the horizontal offset in onManagedDraw; centerX is the camera center X at
 * which that offset is zero.
 */
protected boolean portraitMode;
protected float centerX;
// ===========================================================
// Constructors
// ===========================================================

public ParallaxAnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, float parallax, float pCenterX, boolean pMode) {
       // Each constructor hands the geometry to TiledSprite and stores the parallax settings;
       // mAnimationRunning starts false, so nothing animates until an animate call.
       super(pX, pY, pTiledTextureRegion);
       mParallaxFactor = parallax;
       centerX = pCenterX;
       portraitMode = pMode;
}

public ParallaxAnimatedSprite(float pX, float pY,
                             TiledTextureRegion pTiledTextureRegion,
                             RectangleVertexBuffer pRectangleVertexBuffer, float parallax, float pCenterX, boolean pMode) {
              super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
              mParallaxFactor = parallax;
              centerX = pCenterX;
              portraitMode = pMode;
}

public ParallaxAnimatedSprite(float pX, float pY, float pTileWidth,
                             float pTileHeight,
                             TiledTextureRegion pTiledTextureRegion, float parallax, float pCenterX, boolean pMode) {
              super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
              mParallaxFactor = parallax;
              centerX = pCenterX;
              portraitMode = pMode;
}

public ParallaxAnimatedSprite(float pX, float pY, float pTileWidth,
                             float pTileHeight,
                             TiledTextureRegion pTiledTextureRegion,
                             RectangleVertexBuffer pRectangleVertexBuffer, float parallax, float pCenterX, boolean pMode) {
              super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion, pRectangleVertexBuffer);
              mParallaxFactor = parallax;
              centerX = pCenterX;
              portraitMode = pMode;
}

// ===========================================================
// Getter & Setter
// ===========================================================

public boolean isAnimationRunning() {
       return this.mAnimationRunning;
}

// ===========================================================
// Methods for/from SuperClass/Interfaces
// ===========================================================

@Override
protected void onManagedUpdate(final float pSecondsElapsed) {
       super.onManagedUpdate(pSecondsElapsed);

       if(this.mAnimationRunning) {
              /* Calculate the duration we had this frame. */
              final long nanoSecondsElapsed = (long)(pSecondsElapsed * NANOSECONDSPERSECOND);
              // At 60 updates per second this adds about 16,666,666 ns per call, since the cast
              // truncates the fraction.
              this.mAnimationProgress += nanoSecondsElapsed;
              
              if(this.mAnimationProgress > this.mAnimationDuration) {
                     // Only the remainder is kept, so one long update spanning several passes
                     // wraps once and lowers the count by only one; progress exactly equal to the
                     // duration is not wrapped.
                     this.mAnimationProgress %= this.mAnimationDuration;
                     if(this.mInitialLoopCount != LOOP_CONTINUOUS) {
                           this.mLoopCount--;
                     }
              }

              // Checked on every update, so a starting count below zero other than LOOP_CONTINUOUS
              // stops on the first update and leaves the current tile unchanged.
              if(this.mInitialLoopCount != LOOP_CONTINUOUS && this.mLoopCount < 0) {
                     /* When not looping endlessly, check if we've played back enough loops to stop the animation. */
                     this.mAnimationRunning = false;
                     // The listener may be null; it is called once, because mAnimationRunning is
                     // cleared first and later updates skip this block.
                     if(this.mAnimationListener != null) {
                           this.mAnimationListener.onAnimationEnd(this);
                     }
              } else { 
                     /* Calculate the new current frame index, according to the progress since the animation started. */
                     final int currentFrameIndex = this.calculateCurrentFrameIndex();
                     // The frame index is relative to the lower end of the range, so adding
                     // mFirstTileIndex gives the tile on the sheet.
                     this.setCurrentTileIndex(this.mFirstTileIndex + currentFrameIndex);
              }
       }
}

public void stopAnimation() {
       this.mAnimationRunning = false;
}

public void stopAnimation(final int pTileIndex) {
       this.mAnimationRunning = false;
       // pTileIndex is an absolute tile on the sheet, not an offset from mFirstTileIndex.
       this.setCurrentTileIndex(pTileIndex);
}

// ===========================================================
// Methods
// ===========================================================

/**
 * Calculates the currently displayed frame, according to the progress since animate was called.
 * The animation plays the tiles forward and then backward again. Note: Assumes, that mFrameEndsInNanoseconds are ordered <b>small -> big</b>
 */
private int calculateCurrentFrameIndex() {
       final long animationProgress = this.mAnimationProgress;
       final long[] frameEndsInNanoseconds = this.mFrameEndsInNanoseconds;
       final int frameCount = this.mFrameCount;
       final int aFrameCount = this.actualFrameCount;
       int i = 0;

       // Linear scan for the first frame whose end lies past the progress; indices below
       // actualFrameCount form the forward pass and later ones mirror back, so with 4 tiles and 6
       // frames, frames 4 and 5 give 6-4=2 and 6-5=1 and the tiles run 0,1,2,3,2,1.
       for(int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
              if(frameEndsInNanoseconds[frameIndex] > animationProgress) {
                     i = frameIndex;
                     if(i < aFrameCount)
                     {
                    	   return i;
                     }
                     else
                    	   return frameCount - i;
              }
       }

       // Reached only when progress equals the last frame end, the exact duration, which
       // onManagedUpdate does not wrap; the top tile of the range is shown then.
       return aFrameCount - 1;
}

public ParallaxAnimatedSprite animate(final long pFrameDurationEach) {
       return this.animate(pFrameDurationEach, true);
}

public ParallaxAnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
       return this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0 , null);
}

public ParallaxAnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount) {
       return this.animate(pFrameDurationEach, pLoopCount, null);
}

public ParallaxAnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
       return this.animate(pFrameDurationEach, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
}

/**
 * @param pFrameDurationEach in milliseconds
 * @param pLoopCount
 * @param pAnimationListener
 */
public ParallaxAnimatedSprite animate(final long pFrameDurationEach, final int pLoopCount, final IAnimationListener pAnimationListener) {
       // Sized for the forward-and-back sequence over the whole sheet, 2n-2 frames for n tiles (5
       // tiles give 8), which is the length the final overload checks for.
       final long[] frameDurations = new long[this.getTextureRegion().getTileCount() * 2 - 2];
       Arrays.fill(frameDurations, pFrameDurationEach);

       return animate(frameDurations, pLoopCount, pAnimationListener);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations) {
       return this.animate(pFrameDurations, true);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final boolean pLoop) {
       return this.animate(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0 , null);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final int pLoopCount) {
       return this.animate(pFrameDurations, pLoopCount, null);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final boolean pLoop, final IAnimationListener pAnimationListener) {
       return this.animate(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0 , pAnimationListener);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final int pLoopCount, final IAnimationListener pAnimationListener) {
       // Spans the whole sheet, from tile 0 to the last tile.
       return this.animate(pFrameDurations, 0, this.getTextureRegion().getTileCount() - 1, pLoopCount, pAnimationListener);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
       return this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUS : 0 , null);
}

public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount) {
       return this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
}

/**
 * @param pFrameDurations each frame's duration in milliseconds
 * @param pFirstTileIndex
 * @param pLastTileIndex
 * @param pLoopCount
 * @param pAnimationListener
 * 
 */
public ParallaxAnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
       // Equal ends would give a sequence of zero frames.
       if(pLastTileIndex == pFirstTileIndex) {
              throw new IllegalArgumentException("An animation needs at least two tiles to animate between.");
       }

       // Frames run forward through the tiles and back again, without repeating the end tiles
       final int aFrameCount = Math.abs(pLastTileIndex - pFirstTileIndex) + 1;
       final int frameCount = aFrameCount * 2 - 2;
       
       // One duration per forward-and-back frame, not per tile: tiles 2 to 5 give 4 tiles and so
       // need 6 durations.
       if(pFrameDurations.length != frameCount) {
              throw new IllegalArgumentException("pFrameDurations must have the same length as pFirstTileIndex to pLastTileIndex.");
       }

       this.actualFrameCount = aFrameCount;
       this.mFrameCount = frameCount;
       this.mAnimationListener = pAnimationListener;
       this.mInitialLoopCount = pLoopCount;
       this.mLoopCount = pLoopCount;
       // The lower index is the start, so a range given from high to low plays the same as low to
       // high.
       this.mFirstTileIndex = Math.min(pFirstTileIndex, pLastTileIndex);

       // The existing array is reused when it is long enough, so repeated animate calls do not
       // allocate.
       if(this.mFrameEndsInNanoseconds == null || this.mFrameCount > this.mFrameEndsInNanoseconds.length) {
              this.mFrameEndsInNanoseconds = new long[this.mFrameCount];
       }
       final long[] frameEndsInNanoseconds = this.mFrameEndsInNanoseconds;

       // Fills running totals of the millisecond durations times 1,000,000, giving frame end times
       // in nanoseconds: durations 100, 100, 150 become 100,000,000, 200,000,000, 350,000,000.
       MathUtils.arraySumInto(pFrameDurations, frameEndsInNanoseconds, 1000000L);

       final long lastFrameEnd = frameEndsInNanoseconds[this.mFrameCount - 1];
       this.mAnimationDuration = lastFrameEnd;
       // Restarting from zero makes every animate call begin at the first frame.
       this.mAnimationProgress = 0;

       // Set after all timing state, because onManagedUpdate reads those fields only while this
       // flag is true.
       this.mAnimationRunning = true;

       return this;
}

@Override
public void onManagedDraw(GL10 pGL, Camera pCamera) {
    // Pushing the matrix confines the parallax translation to this sprite; the pop after drawing
    // undoes it.
    pGL.glPushMatrix();
	//If portraitMode, move the sprite
	if(portraitMode)
	{	
		final float XScrollValue = pCamera.getCenterX();
		//calculate offset
		final float alterationWidth = mParallaxFactor * (XScrollValue - centerX);
		pGL.glTranslatef(alterationWidth, 0, 0);
	}
	super.onManagedDraw(pGL, pCamera);
	pGL.glPopMatrix();
}

// ===========================================================
// Inner and Anonymous Classes
// ===========================================================

public interface IAnimationListener {
       /**
        * Called once when a limited loop count is used up; endless animations and stopAnimation
        * never trigger it.
        */
       public void onAnimationEnd(final ParallaxAnimatedSprite pAnimatedSprite);
}
}
