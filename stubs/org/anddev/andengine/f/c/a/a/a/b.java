// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IBitmapTextureAtlasSource. It draws nothing.
package org.anddev.andengine.f.c.a.a.a;

public interface b {
	int getWidth();

	int getHeight();
}
