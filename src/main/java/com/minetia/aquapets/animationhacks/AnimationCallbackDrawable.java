package com.minetia.aquapets.animationhacks;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

public class AnimationCallbackDrawable extends AnimationDrawable {
  /**
   * Current frame index
   */
  private int currentFrameIndex = -1;
  
  /**
   * Anything > 0 is a customized value for number of repeats
   */
  private int repeats = -1;
  
  /**
   * (Optional) Callback to run after currently running
   * animation finishes running
   */
  private Runnable mCallback = null;
  
  @Override
  public void run() {
    super.run();
    //this gets called every time a new frame is run.
    //we are subtracting 1 because we will never see the first image
    //(since run() is called after the new frame has been drawn)
    //and when currentFrameIndex = 0, we're actually seeing the 
    //last frame drawn. 
    currentFrameIndex++;
    if(currentFrameIndex == getNumberOfFrames() - 1 && 
        this.repeats > 0 && !isOneShot()) { 
      repeats--;
      if(repeats == 0) {
        setOneShot(true);
      } else {
        currentFrameIndex = -1;
      }
    }
    if(currentFrameIndex == getNumberOfFrames() - 1 && 
        this.mCallback != null) {
      //schedule the runnable
      scheduleSelf(mCallback, SystemClock.uptimeMillis() + 
          getDuration(currentFrameIndex));
    }
  }
  
  @Override
  public void unscheduleSelf(Runnable what) {
    super.unscheduleSelf(what);
    currentFrameIndex = -1;
  }
  
  public void setOnFinishCallback(Runnable callback) {
    mCallback = callback;
  }
  
  public void clearOnFinish() {
    mCallback = null;
  }
  
  public Runnable getOnFinishCallback() {
    return mCallback;
  }
  
  public void setRepeatNumber(int repeat) {
    this.repeats = repeat;
    this.setOneShot(false);
  }
}
