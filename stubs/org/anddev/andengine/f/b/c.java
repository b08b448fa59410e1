// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: FontManager. It draws nothing.
package org.anddev.andengine.f.b;

import java.util.ArrayList;

public class c {
	private final ArrayList<org.anddev.andengine.f.b.a_2> fonts = new ArrayList<org.anddev.andengine.f.b.a_2>();

	/** Load font. */
	public void a(org.anddev.andengine.f.b.a_2 font) {
		if (!fonts.contains(font)) fonts.add(font);
	}

}
