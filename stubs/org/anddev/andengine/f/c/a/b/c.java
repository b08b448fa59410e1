// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: BuildableBitmapTextureAtlasTextureRegionFactory. It draws nothing.
package org.anddev.andengine.f.c.a.b;

public class c {
	/** A region of the source's size. */
	public static <T extends org.anddev.andengine.f.c.a.a.a.b> org.anddev.andengine.f.c.d.b a(org.anddev.andengine.f.c.a.b.a_2<T, ?> atlas, T source, boolean autoRelease) {
		atlas.addSource(source);
		return new org.anddev.andengine.f.c.d.b(atlas, source.getWidth(), source.getHeight());
	}

	/** A tiled region of the source's size, cut into columns and rows. */
	public static <T extends org.anddev.andengine.f.c.a.a.a.b> org.anddev.andengine.f.c.d.c a(org.anddev.andengine.f.c.a.b.a_2<T, ?> atlas, T source, int columns, int rows, boolean autoRelease) {
		atlas.addSource(source);
		return new org.anddev.andengine.f.c.d.c(atlas, source.getWidth(), source.getHeight(), columns, rows);
	}
}
