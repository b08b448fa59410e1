// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ColorBackground. It draws nothing.
package org.anddev.andengine.d.c.a;

import javax.microedition.khronos.opengles.GL10;

public class b implements org.anddev.andengine.d.c.a.c {
	protected float red, green, blue;

	public b(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/** On draw: clears to the colour. */
	@Override
	public void a(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		pGL.glClearColor(red, green, blue, 1.0f);
		pGL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
