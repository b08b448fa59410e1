// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Font. It draws nothing.
package org.anddev.andengine.f.b;

import android.graphics.Typeface;

public class a_2 {
	private final float size;

	public a_2(org.anddev.andengine.f.c.a_2 texture, Typeface typeface, float size, boolean antiAlias, int color) {
		this.size = size;
	}

	/** Width of the text, at about 0.6 of the size per character. */
	public float measure(String text) {
		return text.length() * size * 0.6f;
	}

	public float getLineHeight() {
		return size;
	}
}
