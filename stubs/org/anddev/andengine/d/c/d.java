// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IOnSceneTouchListener. It draws nothing.
package org.anddev.andengine.d.c;

public interface d {
	boolean a(org.anddev.andengine.d.c.b pScene, org.anddev.andengine.e.a.a_2 pSceneTouchEvent);
}
