/*
 * Animates a bitmap's scale frame by frame. start picks a mode and initial scale, and each draw
 * call steps that mode's phase state machine, then draws the bitmap scaled about its center. Mode
 * 5 grows from near zero, overshoots and settles at 1; mode 2 dips, overshoots and settles; mode 1
 * shrinks from 10 to 1 while fading in; mode 3 shrinks toward zero; mode 4 grows slowly to 1.1.
 */
package com.drarelin.ngage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ScaleAnimation {
	Paint paint;
	boolean active;
	
	/**
	 * Phase 0 means idle; start sets it to 1 and draw advances it until the mode ends and calls
	 * reset.
	 */
	byte type, phase = 0;
	int delayFrames;
	float scale = 1.0f, drawScale = 1.0f;
	private float startScale;
	public boolean finished = false;
	
	public ScaleAnimation() {
		paint = new Paint();
	}
	
	public ScaleAnimation(int color) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setColor(color);
	}
	
	private void reset()
	{
		finished = false;
		active = false;
	}
	
	/**
	 * Any type other than 5, 1, 2 or 4 keeps the current scale, so mode 3 shrinks from wherever
	 * the previous animation left it.
	 */
	public final void start(byte type, int delay) {
		delayFrames = delay;
		
		if (type == 5)
			scale = 0.001f;
		else if (type == 1)
		{
			scale = 10;
			startScale = scale;
			paint.setAlpha(0);
		}
		else if (type == 2 || type == 4)
			scale = 1;
		drawScale = scale;
		
		if (delayFrames == 0)
			finished = true;
		
		this.type = type;
		phase = 1;
		active = true;
	}
	
	/**
	 * Restores only while finished is set, which start does when delay is 0 and reset clears.
	 */
	public final void restore(Canvas canvas) {
		if(finished) {
			canvas.restore();
		}
	}
	
	public final void draw(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height) {
		int centerX = x + (width / 2);
		int centerY = y + (height / 2);
		
		if(type == 5) {
			if(phase == 1 && delayFrames <= 0) {
				// Each step adds a share of the current scale, so growth speeds up: from 0.001 the
				// first step gives about 0.081.
				if (scale < 1.1) {
					scale += (0.08 + scale / 6);
				}
				else {
					phase++;
				}
				drawScale = scale;
			}
			else if(phase == 2) {
				if (scale > 0.83) {
					scale -= (0.03 + scale / 10);
				}
				else {
					phase++;
				}
				drawScale = scale;
			}
			else if(phase == 3) {
				if (scale < 1) {
					scale += (0.01 + scale / 15);
				}
				else {
					scale = 1;
					phase = 0;
					
					reset();
				}
				drawScale = scale;
			}

			if(phase == -1) {
				if (scale > 0.1) {
					scale -= (0.07 + scale / 4);
				}
				else {
					reset();
					
					phase = 0;
				}
				drawScale = scale;
			}
		}
		else if(type == 1) {
			if(phase == 1 && delayFrames <= 0) {
				if(scale > 1) {
					// Alpha rises as scale falls: with startScale 10, alpha is 0 at scale 10 and
					// 160 at scale 2, then is set to 255 at the end.
					paint.setAlpha((int)((startScale + 0.0001 - scale) * 200.0 / startScale));
					scale -= 0.08 + scale / 4;
					drawScale = scale;
				}
				else {
					paint.setAlpha(255);
					scale = 1;
					
					reset();
					
					phase = 0;
					drawScale = scale;
				}
			}
		}
		else if (type == 2) {
			if(phase == 1) {
				if (scale > 0.8) {
					scale -= (0.08 + scale / 40);
				}
				else {
					phase++;
				}
				drawScale = scale;
			}
			else if(phase == 2) {
				if (scale < 1.1) {
					scale += (0.03 + scale / 60);
				}
				else {
					phase++;
				}
				drawScale = scale;
			}
			else if(phase == 3) {
				if (scale > 1) {
					scale -= (0.05 + scale / 80);
				}
				else {
					scale = 1;
					phase = 0;
					
					reset();
				}
				drawScale = scale;
			}
		}
		else if(type == 3) {
			if(phase == 1 && delayFrames <= 0) {
				if (scale > 0.01) {
					scale -= (0.07 + scale / 4);
					drawScale = scale;
				}
				else {
					phase = 0;
					reset();
				}
			}
			drawScale = scale;
		}
		else if(type == 4) {
			if(phase == 1 && delayFrames <= 0) {
				if (scale < 1.1) {
					scale += (0.002 + scale / 50);
				}
				else {
					phase = 0;
					reset();
				}
			}
		}
		
		// Scale around the center of the drawn area
		canvas.translate(centerX, centerY);
		// Horizontal factor is scale and vertical is drawScale; mode 4 never updates drawScale, so
		// it stretches only horizontally.
		canvas.scale(scale, drawScale);
		canvas.translate(-centerX, -centerY);
		
		if(bitmap != null) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}
}
