/*
 * Draws a solid background color and then, in insertion order, repeats each registered
 * ParallaxEntity side by side across a widened camera width. In portrait mode each layer's tiles
 * are offset by the camera's distance from a fixed center. That offset is scaled by the shared
 * parallax value and the layer's own factor, so layers with different factors slide at different
 * speeds. The fixed center, scale value and mode are set once in the constructor and passed to
 * every layer on each draw.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;

public class TestParallaxBackground extends ColorBackground {
	// ===========================================================
	// Fields
	// ===========================================================

	protected float mParallaxValue;

	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	/**
	 * Kept equal to the list size by add and remove, and used as the loop bound in onDraw.
	 */
	private int mParallaxEntityCount;
	private float centerX;
	private float XscaleVal;
	private boolean portraitMode;
	// ===========================================================
	// Constructors
	// ===========================================================

	public TestParallaxBackground(final float pRed, final float pGreen, final float pBlue, final float pCenterX, final float pXscaleVal, final boolean pMode) {
		super(pRed, pGreen, pBlue);
		centerX = pCenterX;
		XscaleVal = pXscaleVal;
		portraitMode = pMode;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setParallaxValue(final float pParallaxValue) {
		// The value starts at zero, which keeps portrait-mode offsets at zero until it is set.
		this.mParallaxValue = pParallaxValue;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		super.onDraw(pGL, pCamera);

		
		final float parallaxValue = this.mParallaxValue;
		final ArrayList<ParallaxEntity> parallaxEntities = this.mParallaxEntities;
		final int parallaxEntityCount = this.mParallaxEntityCount;
		for(int i = 0; i < parallaxEntityCount; i++) {
			parallaxEntities.get(i).onDraw(pGL, parallaxValue, pCamera, centerX, XscaleVal, portraitMode);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void addParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
		this.mParallaxEntityCount++;
		
	}

	public boolean removeParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntityCount--;
		final boolean success = this.mParallaxEntities.remove(pParallaxEntity);
		if(!success) {
			// Restores the count when the entity was not in the list, so it still matches the list
			// size.
			this.mParallaxEntityCount++;
		}
		return success;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static class ParallaxEntity {
		// ===========================================================
		// Fields
		// ===========================================================

		final float mParallaxFactor;
		final Shape mShape;

		// ===========================================================
		// Constructors
		// ===========================================================

		public ParallaxEntity(final float pParallaxFactor, final Shape pShape) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
		}

		// ===========================================================
		// Methods for/from SuperClass/Interfaces
		// ===========================================================

		public void onDraw(final GL10 pGL, final float pParallaxValue, final Camera pCamera, float centerX, float Xscale, boolean portraitMode) {
			pGL.glPushMatrix();
			float maxX, msScaledWidth, currentMaxX;
			// Both branches below widen the area to fill: with a width of 480, an Xscale of 0.5
			// and an Xscale of 2 both give 960.
			maxX = pCamera.getWidth();
			
			final float XScrollValue = pCamera.getCenterX();
			msScaledWidth = mShape.getWidthScaled();
			
			float alterationWidth = 0;
			if(portraitMode)
			{	final float rightShift = mParallaxFactor * pParallaxValue * (centerX - XScrollValue);
				// Java's % keeps the sign, so the shift lands within one tile width either side of
				// zero; tiles repeat every width, so only the remainder matters.
				alterationWidth = rightShift % msScaledWidth;
			}
			if(Xscale < 1f)
				maxX = maxX/Xscale;
			else
				maxX = maxX * Xscale;
			// Start drawing left of the visible area
			while(alterationWidth >= 0)
				alterationWidth -= msScaledWidth;
			// The loop above leaves the start in [-width, 0), so the first copy begins left of the
			// edge; without portrait mode it is exactly -width.
			currentMaxX = alterationWidth;
			
			// Translations add up across copies; the pop at the end restores the matrix.
			pGL.glTranslatef(alterationWidth, 0, 0);
			// Tile the shape until it covers the scaled camera width
			do{
				// With a width of 100, a start of -30 and a maxX of 480, six copies are drawn at
				// -30, 70, ..., 470 before currentMaxX reaches 570; the do-while draws at least
				// one, and both loops need a positive scaled width to end.
				mShape.onDraw(pGL, pCamera);
				pGL.glTranslatef(msScaledWidth, 0, 0); //need this to position shape back to the right
				currentMaxX += msScaledWidth;
			} while(currentMaxX < maxX);
			pGL.glPopMatrix();
		}
		
		public void setScale(float val)
		{
			// The scale is applied to the shape itself, so the scaled width used for tiling in
			// onDraw follows it.
			mShape.setScale(val);
		}
		
		public void setScaleX(float scaleval)
		{
			mShape.setScaleX(scaleval);
		}
		
		public void setScaleY(float scaleval)
		{
			mShape.setScaleY(scaleval);
		}
		
		public float getX()
		{
			return mShape.getX();
		}
		
		public float getY()
		{
			return mShape.getY();
		}
		
		public float getHeight()
		{
			return mShape.getHeight();
		}
		
		public float getHeightScaled()
		{
			return mShape.getHeightScaled();
		}
	}
}
