// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ITouchArea. It draws nothing.
package org.anddev.andengine.d.c;

public interface e {
	boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
