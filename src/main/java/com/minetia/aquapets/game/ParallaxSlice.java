/*
 * Draws one sprite repeated side by side, starting at or left of x = 0, until the row covers a
 * width derived from the camera and scale. The matrix push and pop keep these translations out of
 * later drawing.
 */
package com.minetia.aquapets.game;

import javax.microedition.khronos.opengles.GL10;

public class ParallaxSlice 
{
	final float factor;
	final org.anddev.andengine.d.d.c sprite;
	
	public ParallaxSlice(final float factor, final org.anddev.andengine.d.d.c sprite)
	{
		this.factor = factor;
		this.sprite = sprite;
	}

	public void drawLayer(GL10 gl, final float offset, org.anddev.andengine.c.a.a_2 camera, final float baseY, final float scale, final boolean scrollWithCamera) 
	{
		gl.glPushMatrix();

		float cameraWidth = camera.e();
		float cameraHeight = camera.h();
		
		float positionOffset = 0;
		float frameWidth = sprite.w();
		
		if(scrollWithCamera)
		{
			positionOffset = (baseY - cameraHeight) * (factor * offset) % frameWidth; //This gives us a number that's 0 to frameWidth
		}

		float layerWidth = 0;
		
		if(scale < 1.0f)
		{
			// For positive scale, both branches give at least the camera width: a camera width of
			// 800 gives 1600 for scale 0.5 and also for scale 2.
			layerWidth = cameraWidth/scale;
		}
		else
		{
			layerWidth = cameraWidth*scale;
		}

		// Shifts the start left by whole frame widths until it is below zero; for example, frame
		// width 100 turns 30 into -70 and 0 into -100.
		while (positionOffset >= 0)
		{
			positionOffset -= frameWidth;
		}

		gl.glTranslatef(positionOffset, 0, 0);
		
		do
		{
			sprite.a(gl, camera);

			gl.glTranslatef(frameWidth, 0, 0);
			positionOffset += frameWidth;
		}
		while(positionOffset < layerWidth);

		gl.glPopMatrix();
	}
	
	public void setX(float x)
	{
		sprite.e(x);
	}
	
	public void setY(float y)
	{
		sprite.f(y);
	}
}
