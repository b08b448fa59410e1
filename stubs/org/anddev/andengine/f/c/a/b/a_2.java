// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: BuildableTextureAtlas. It draws nothing.
package org.anddev.andengine.f.c.a.b;

public class a_2<T extends org.anddev.andengine.f.c.a.a.a.b, A extends org.anddev.andengine.f.c.a.c<T>> implements org.anddev.andengine.f.c.a_2 {
	private final A atlas;

	public a_2(A atlas) {
		this.atlas = atlas;
	}

	public void addSource(T source) {
		atlas.addSource(source);
	}

	/** Build: places the sources with the builder. */
	public void a(org.anddev.andengine.f.c.a.b.a.a_2 builder) {
		builder.pack(atlas);
	}

	/** Clear texture atlas sources. */
	public void g() {
		atlas.clearSources();
	}
}
