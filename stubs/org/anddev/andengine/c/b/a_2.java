// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IUpdateHandler. It draws nothing.
package org.anddev.andengine.c.b;

public interface a_2 {
	void a_(float pSecondsElapsed);
}
