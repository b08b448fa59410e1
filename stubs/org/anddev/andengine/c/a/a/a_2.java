// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: HUD (a scene fixed to the camera). It draws nothing.
package org.anddev.andengine.c.a.a;

public class a_2 extends org.anddev.andengine.d.c.b {
	public a_2() {
	}
}
