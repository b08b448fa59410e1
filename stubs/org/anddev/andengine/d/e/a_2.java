// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: AnimatedSprite. It draws nothing.
package org.anddev.andengine.d.e;

public class a_2 extends org.anddev.andengine.d.e.e {
	public a_2(float x, float y, org.anddev.andengine.f.c.d.c region) {
		super(x, y, region);
	}
}
