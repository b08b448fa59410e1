package com.minetia.aquapets.animation;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.minetia.aquapets.utilities.Logger;

/**
 * A custom animation that allows the animation to be paused and resumed,
 * and allows one to query the current degrees at any time
 *
 */
public class AngleAnimation extends RotateAnimation {
	private float currentDegrees;

	private float lastInterpolation;

	private float pivotX;
	private float pivotY;
	private int fromXType = 0;
	private int fromYType = 0;
	private float pivotXValue = 0f, pivotYValue = 0f;

	private boolean paused = false;

	private float fromDegrees;
	private float toDegrees;

	/**
	 * Constructor
	 * 
	 * @param fromDegrees
	 *            Starting angle position
	 * @param toDegrees
	 *            Ending angle position
	 * @param pivotXType
	 *            X dimension unit of the pivotX attribute
	 * @param pivotXValue
	 *            X dimension of the pivot point's position
	 * @param pivotYType
	 *            Y dimension unit of the pivotY attribute
	 * @param pivotYValue
	 *            Y dimension of the pivot point's position
	 */
	public AngleAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue) {
		super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
		
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotXValue = pivotXValue;
		this.fromXType = pivotXType;
		this.pivotYValue = pivotYValue;
		this.fromYType = pivotYType;
		
	}

	/**
	 * Method to apply the transformation for the next animation frame.
	 * 
	 * @param interpolatedTime
	 *            The time of this animation frame (a float from 0 to 1)
	 * @param transformation
	 *            The transformation object to apply
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Set the current rotation position if we're not currently paused
		if (!paused) {
			// Linear blend between the two angles. Example: 0 to 360 at interpolatedTime 0.25
			// gives 90. While paused, currentDegrees keeps its last value, so every frame redraws
			// at that angle.
			currentDegrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		}

		// Set the time of this frame
		lastInterpolation = interpolatedTime;

		// Set the next step of the rotation
		if(pivotX == 0f && pivotY == 0f) {
			transformation.getMatrix().setRotate(currentDegrees);
		} else {
			transformation.getMatrix().setRotate(currentDegrees, pivotX, pivotY);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		// Pivots can only be turned into pixels here, once view and parent sizes are known. Until
		// initialize runs they stay 0, which rotates about the top-left corner.
		pivotX = resolveSize(fromXType, pivotXValue, width, parentWidth);
		pivotY = resolveSize(fromYType, pivotYValue, height, parentHeight);
	}

	public float getCurrentDegrees() {
		return currentDegrees;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * Pausing only freezes the angle. The animation's clock keeps running, so after resume() the
	 * angle jumps to wherever the timeline has reached.
	 */
	public void pause() {
		paused = true;
		Logger.logInfo("DEGREES OF ANIMATION AT STOP: " + currentDegrees);
	}

}
