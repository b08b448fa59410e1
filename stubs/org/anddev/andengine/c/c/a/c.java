// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: a fixed resolution policy. It draws nothing.
package org.anddev.andengine.c.c.a;

public class c {
	public c(int width, int height) {
	}
}
