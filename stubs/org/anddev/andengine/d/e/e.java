// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TiledSprite. It draws nothing.
package org.anddev.andengine.d.e;

public class e extends org.anddev.andengine.d.d.c {
	private final org.anddev.andengine.f.c.d.c region;

	public e(float x, float y, org.anddev.andengine.f.c.d.c region) {
		super(x, y, region.getTileWidth(), region.getTileHeight());
		this.region = region;
	}

	/** Set current tile index. */
	public void a(int index) {
	}

	/** Get texture region. */
	public org.anddev.andengine.f.c.d.c z() {
		return region;
	}

	/** Set flipped horizontal. */
	public void b(boolean flipped) {
	}

}
