/*
 * Receives the result of a screen capture: a bitmap on success, or the exception on failure.
 */
package com.minetia.aquapets.game;

import android.graphics.Bitmap;

public interface CaptureCallback 
{
	void onCaptured(Bitmap newScreen);
	void onCaptureFailed(Exception e);
}
