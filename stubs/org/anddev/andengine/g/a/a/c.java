// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: an in/out ease (sine). It draws nothing.
package org.anddev.andengine.g.a.a;

public class c implements org.anddev.andengine.g.a.a.f {
	private static final c INSTANCE = new c();

	/** Get instance. */
	public static c a() {
		return INSTANCE;
	}

	@Override
	public float a(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
	}
}
