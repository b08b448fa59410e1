/*
 * Asks its ScreenshotRenderer for screen captures and passes each result on to a
 * BitmapLoadListener. captureArea only records a request. The pixels are read when a_ is called
 * with a GL context while a request is pending, and the renderer then calls onCaptured or
 * onCaptureFailed on this object.
 */
package com.minetia.aquapets.game;

import android.graphics.Bitmap;

import com.minetia.aquapets.utilities.BitmapLoadListener;
import com.minetia.aquapets.utilities.Logger;

import javax.microedition.khronos.opengles.GL10;

public class ScreenGrabber extends org.anddev.andengine.d.a_2 implements CaptureCallback
{	private final ScreenshotRenderer renderer = new ScreenshotRenderer();
	
	private BitmapLoadListener listener;
	
	/**
	 * Must be set before a capture finishes, since both callbacks call the listener with no null
	 * check.
	 */
	public void setCallback(BitmapLoadListener callback)
	{	listener = callback;
	}//setCallback
	
	@Override
	protected void a_(GL10 pGL, org.anddev.andengine.c.a.a_2 pRenderableChangeable)
	{	this.renderer.a_(pGL, pRenderableChangeable);
	}//a_

	@Override
	protected void a(float pSecondsElapsed) 
	{
	}

	@Override
	public void onCaptured(Bitmap bitmap) 
	{	Logger.logInfo("Screengrab success!",new Object[0]);
		listener.onBitmapLoaded(bitmap);
	}//onCaptured

	@Override
	public void onCaptureFailed(Exception e) 
	{	listener.onError(e);
	}//onCaptureFailed
	
	/**
	 * Captures from the origin; e.g. captureSize(480, 320) reads a 480 by 320 area at x 0, y 0.
	 */
	public void captureSize(int wid, int hei)
	{	this.captureArea(0,0,wid,hei);
	}//captureSize

	public void captureArea(int x, int y, int wid, int hei)
	{	this.renderer.requestCapture(x,y,wid,hei,this);
	}//captureArea
	
}//ScreenGrabber
