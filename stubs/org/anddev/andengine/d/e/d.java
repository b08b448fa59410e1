// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Sprite. It draws nothing.
package org.anddev.andengine.d.e;

public class d extends org.anddev.andengine.d.d.c {
	public d(float x, float y, org.anddev.andengine.f.c.d.b region) {
		super(x, y, region.b(), region.c());
	}
}
