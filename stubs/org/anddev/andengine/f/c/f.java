// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TextureOptions. It draws nothing.
package org.anddev.andengine.f.c;

public class f {
	/** Default (nearest). */
	public static final f a = new f();
	/** Bilinear with premultiplied alpha. */
	public static final f i = new f();
}
