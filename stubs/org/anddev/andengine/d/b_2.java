// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IEntity. It draws nothing.
package org.anddev.andengine.d;

import javax.microedition.khronos.opengles.GL10;

public interface b_2 {
	/** On draw. */
	void a(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera);

	void onUpdate(float pSecondsElapsed);

	void setParent(b_2 parent);

	b_2 getParent();

	/** Maps a point of this entity's space into its parent's space. */
	float[] toParent(float[] point);
}
