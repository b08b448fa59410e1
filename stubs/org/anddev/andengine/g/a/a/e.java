// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: an in/out ease (sine, the same curve as c). It draws nothing.
package org.anddev.andengine.g.a.a;

public class e extends org.anddev.andengine.g.a.a.c {
	private static final e INSTANCE = new e();

	/** Get instance. */
	public static e a() {
		return INSTANCE;
	}
}
