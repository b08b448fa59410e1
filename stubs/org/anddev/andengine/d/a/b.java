// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IEntityModifier. It draws nothing.
package org.anddev.andengine.d.a;

public interface b extends org.anddev.andengine.g.a.e<org.anddev.andengine.d.b_2> {
	void onUpdate(float pSecondsElapsed, org.anddev.andengine.d.b_2 pItem);

	boolean isFinished();
}
