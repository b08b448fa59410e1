package com.minetia.aquapets.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * This class extends AnimationDrawable to support looping and to run a given
 * operation once the last frame has been shown.
 */
public class RepeatingAnimationDrawable extends AnimationDrawable {
	/**
	 * frameIndex counts run() calls since the last unscheduleSelf(); it starts at -1 so the first
	 * call brings it to 0, the index of the first frame.
	 */
	private int frameIndex = -1;
	private int loopsRemaining = -1;
	private Runnable onFinish = null;
	
	@Override
	public void run() {
		//Call the parent method
		super.run();
		
		//Increment the frame index
		frameIndex++;
		
		//If we're on the last frame, and there's at least one loop remaining,
		//and we are not in oneshot mode
		if(frameIndex == getNumberOfFrames() - 1 && loopsRemaining > 0 && !isOneShot()) {
			//Decrement the loops remaining
			loopsRemaining--;
			
			//If there are no more loops remaining, set the animation to 1-shot
			if(loopsRemaining == 0) {
				// From here the parent stops on the last frame instead of looping again.
				setOneShot(true);
			}
		}
		
		if(frameIndex == getNumberOfFrames() - 1 && onFinish != null) {
			// Schedules onFinish for one frame duration after the last frame is shown, so it runs
			// when that frame ends. Example: a 100 ms last frame shown at uptime 5000 runs
			// onFinish at 5100.
			scheduleSelf(onFinish, SystemClock.uptimeMillis() + getDuration(frameIndex));
		}
	}
	

	@Override
	public void unscheduleSelf(Runnable what) {
		super.unscheduleSelf(what);
		
		//Reset the frame index
		frameIndex = -1;
	}

	/**
	 * A call to this method will register a given operation to execute after the last frame
	 * of the animation has returned.
	 * @param r The operation to execute after the last frame of animation.
	 */
	public void setOnFinish(Runnable r) {
		onFinish = r;
	}

}
