// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: PixelFormat. It draws nothing.
package org.anddev.andengine.f.c.b;

public enum b {
	RGBA_8888
}
