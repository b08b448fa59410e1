// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: GLSurfaceView.Renderer. It draws nothing.
package org.anddev.andengine.f.f;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface g {
	/** On surface created. */
	void a(GL10 pGL, EGLConfig pConfig);

	/** On surface changed. */
	void a(GL10 pGL, int pWidth, int pHeight);

	/** On draw frame. */
	void a(GL10 pGL);
}
