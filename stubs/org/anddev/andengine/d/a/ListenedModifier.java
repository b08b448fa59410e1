// Stand-in for AndEngine (org.anddev.andengine), a part of it the game does not name: what every entity
// modifier shares, its listeners told when it starts and when it ends. It draws nothing.
package org.anddev.andengine.d.a;

import java.util.ArrayList;

abstract class ListenedModifier implements org.anddev.andengine.d.a.b {
	final ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>> listeners = new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>();
	private boolean started, finished;

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onUpdate(float pSecondsElapsed, org.anddev.andengine.d.b_2 pItem) {
		if (finished) return;
		if (!started) {
			started = true;
			for (org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> l : new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>(listeners))
				l.b(this, pItem);
		}
		if (step(pSecondsElapsed, pItem)) {
			finished = true;
			for (org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> l : new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>(listeners))
				l.a(this, pItem);
		}
	}

	/** Moves the modifier on; true once it has ended. */
	protected abstract boolean step(float pSecondsElapsed, org.anddev.andengine.d.b_2 pItem);
}
