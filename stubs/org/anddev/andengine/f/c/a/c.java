// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TextureAtlas (the sources placed on one texture). It draws nothing.
package org.anddev.andengine.f.c.a;

import java.util.ArrayList;

public class c<T extends org.anddev.andengine.f.c.a.a.a.b> implements org.anddev.andengine.f.c.a_2 {
	private final int width, height;
	private final ArrayList<T> sources = new ArrayList<T>();

	public c(int width, int height, org.anddev.andengine.f.c.b.b pixelFormat, org.anddev.andengine.f.c.f options, org.anddev.andengine.f.c.a.b_2<T> listener) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void addSource(T source) {
		sources.add(source);
	}

	public void clearSources() {
		sources.clear();
	}

	public ArrayList<T> getSources() {
		return sources;
	}
}
