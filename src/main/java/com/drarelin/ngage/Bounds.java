/*
 * Holds an integer rectangle by its edges, either set directly or copied from a Region's two
 * corner points.
 */
package com.drarelin.ngage;

public final class Bounds {
	public int left = 0, top = 0, right, bottom;
	
	public Bounds(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}
	
	public Bounds(Region region) {
		left = region.topLeft.x;
		top = region.topLeft.y;
		right	= region.bottomRight.x;
		bottom	= region.bottomRight.y; 
	}
}
