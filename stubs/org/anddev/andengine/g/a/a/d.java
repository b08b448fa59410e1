// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: an in/out ease (quadratic). It draws nothing.
package org.anddev.andengine.g.a.a;

public class d implements org.anddev.andengine.g.a.a.f {
	private static final d INSTANCE = new d();

	/** Get instance. */
	public static d a() {
		return INSTANCE;
	}

	@Override
	public float a(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		return t < 0.5f ? 2 * t * t : -2 * t * t + 4 * t - 1;
	}
}
