// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IEaseFunction. It draws nothing.
package org.anddev.andengine.g.a.a;

public interface f {
	/** Percentage of the change done after the elapsed time. */
	float a(float pSecondsElapsed, float pDuration);
}
