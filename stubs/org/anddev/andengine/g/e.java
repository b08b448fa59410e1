// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: HorizontalAlign. It draws nothing.
package org.anddev.andengine.g;

public enum e {
	LEFT, CENTER
}
