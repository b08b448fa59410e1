// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: EaseLinear. It draws nothing.
package org.anddev.andengine.g.a.a;

public class a_2 implements org.anddev.andengine.g.a.a.f {
	private static final a_2 INSTANCE = new a_2();

	/** Get instance. */
	public static a_2 a() {
		return INSTANCE;
	}

	@Override
	public float a(float pSecondsElapsed, float pDuration) {
		return pSecondsElapsed / pDuration;
	}
}
