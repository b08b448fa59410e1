package com.drarelin.ngage;

import android.graphics.Point;

/**
 * A rectangle on the achievements view, given by its top-left and bottom-right corners.
 */
public final class Region {
	public final Point topLeft, bottomRight;
	
	public Region(int left, int top, int right, int bottom) {
		topLeft		= new Point(left, top);
		bottomRight	= new Point(right, bottom);
	}
}
