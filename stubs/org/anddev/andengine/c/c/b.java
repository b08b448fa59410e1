// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ScreenOrientation. It draws nothing.
package org.anddev.andengine.c.c;

public enum b {
	LANDSCAPE, PORTRAIT
}
