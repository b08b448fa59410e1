// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IBackground. It draws nothing.
package org.anddev.andengine.d.c.a;

import javax.microedition.khronos.opengles.GL10;

public interface c {
	void a(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera);
}
