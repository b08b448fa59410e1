// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: EaseQuadOut. It draws nothing.
package org.anddev.andengine.g.a.a;

public class b implements org.anddev.andengine.g.a.a.f {
	private static final b INSTANCE = new b();

	/** Get instance. */
	public static b a() {
		return INSTANCE;
	}

	@Override
	public float a(float pSecondsElapsed, float pDuration) {
		float t = pSecondsElapsed / pDuration;
		return -t * (t - 2);
	}
}
