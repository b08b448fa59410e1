// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TextureRegion. It draws nothing.
package org.anddev.andengine.f.c.d;

public class b {
	protected final org.anddev.andengine.f.c.a_2 texture;
	protected final int width, height;

	public b(org.anddev.andengine.f.c.a_2 texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	/** Width. */
	public int b() {
		return width;
	}

	/** Height. */
	public int c() {
		return height;
	}
}
