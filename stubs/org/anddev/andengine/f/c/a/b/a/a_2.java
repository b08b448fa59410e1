// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: BlackPawnTextureBuilder (checks that the sources fit; places nothing). It draws nothing.
package org.anddev.andengine.f.c.a.b.a;

public class a_2 {
	private final int spacing;

	public a_2(int spacing) {
		this.spacing = spacing;
	}

	/** Fails when a source is larger than the atlas. */
	public void pack(org.anddev.andengine.f.c.a.c<?> atlas) {
		for (org.anddev.andengine.f.c.a.a.a.b s : atlas.getSources())
			if (s.getWidth() + 2 * spacing > atlas.getWidth() || s.getHeight() + 2 * spacing > atlas.getHeight())
				throw new IllegalStateException("Texture source does not fit the atlas");
	}
}
