// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: EngineOptions. It draws nothing.
package org.anddev.andengine.c.c;

public class a_2 {
	private final org.anddev.andengine.c.a.a_2 camera;
	private final org.anddev.andengine.c.c.d renderOptions = new org.anddev.andengine.c.c.d();

	public a_2(boolean fullscreen, org.anddev.andengine.c.c.b orientation, org.anddev.andengine.c.c.a.c resolutionPolicy, org.anddev.andengine.c.a.a_2 camera) {
		this.camera = camera;
	}

	/** Render options. */
	public org.anddev.andengine.c.c.d b() {
		return renderOptions;
	}

	public org.anddev.andengine.c.a.a_2 getCamera() {
		return camera;
	}
}
