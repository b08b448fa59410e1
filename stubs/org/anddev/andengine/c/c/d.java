// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: RenderOptions. It draws nothing.
package org.anddev.andengine.c.c;

public class d {
	/** Disable extension vertex buffer objects. */
	public d b() {
		return this;
	}
}
