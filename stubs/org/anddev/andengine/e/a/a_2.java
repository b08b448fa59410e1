// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TouchEvent. It draws nothing.
package org.anddev.andengine.e.a;

import android.view.MotionEvent;

public class a_2 {
	private final float x, y;
	private final MotionEvent motionEvent;

	public a_2(float x, float y, MotionEvent motionEvent) {
		this.x = x;
		this.y = y;
		this.motionEvent = motionEvent;
	}

	/** Get x. */
	public float b() {
		return x;
	}

	/** Get y. */
	public float c() {
		return y;
	}

	/** Get action. */
	public int e() {
		return motionEvent.getAction();
	}

	/** Get motion event. */
	public MotionEvent g() {
		return motionEvent;
	}
}
