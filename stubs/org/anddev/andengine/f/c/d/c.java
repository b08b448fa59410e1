// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TiledTextureRegion. It draws nothing.
package org.anddev.andengine.f.c.d;

public class c extends org.anddev.andengine.f.c.d.b {
	private final int columns, rows;

	public c(org.anddev.andengine.f.c.a_2 texture, int width, int height, int columns, int rows) {
		super(texture, width, height);
		this.columns = columns;
		this.rows = rows;
	}

	/** Tile count. */
	public int m() {
		return columns * rows;
	}

	public int getTileWidth() {
		return width / columns;
	}

	public int getTileHeight() {
		return height / rows;
	}

	/** Deep copy. */
	public c r() {
		return new c(texture, width, height, columns, rows);
	}
}
