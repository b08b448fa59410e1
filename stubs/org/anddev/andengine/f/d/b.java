// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: GLHelper. It draws nothing.
package org.anddev.andengine.f.d;

import javax.microedition.khronos.opengles.GL10;

public class b {
	/** Enable culling. */
	public static void h(GL10 pGL) {
		pGL.glEnable(GL10.GL_CULL_FACE);
	}

	/** Disable culling. */
	public static void i(GL10 pGL) {
		pGL.glDisable(GL10.GL_CULL_FACE);
	}
}
