// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: RenderSurfaceView.Renderer (draws the engine's scene). It draws nothing.
package org.anddev.andengine.f.f;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class j implements org.anddev.andengine.f.f.g {
	private final org.anddev.andengine.c.a_2 engine;

	public j(org.anddev.andengine.c.a_2 engine) {
		this.engine = engine;
	}

	@Override
	public void a(GL10 pGL, EGLConfig pConfig) {
		org.anddev.andengine.f.d.b.i(pGL);
	}

	@Override
	public void a(GL10 pGL, int pWidth, int pHeight) {
		pGL.glViewport(0, 0, pWidth, pHeight);
	}

	@Override
	public void a(GL10 pGL) {
		engine.onDrawFrame(pGL);
	}
}
