// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ParallelEntityModifier (ends when its longest part ends). It draws nothing.
package org.anddev.andengine.d.a;

import java.util.ArrayList;

public class i implements org.anddev.andengine.d.a.b {
	private final org.anddev.andengine.d.a.b[] parts;
	private final ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>> listeners = new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>();
	private boolean started, finished;

	public i(org.anddev.andengine.d.a.b... parts) {
		this.parts = parts;
	}

	public i(org.anddev.andengine.d.a.e listener, org.anddev.andengine.d.a.b... parts) {
		this(parts);
		if (listener != null) listeners.add(listener);
	}

	/** Add modifier listener. */
	public void a(org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> listener) {
		listeners.add(listener);
	}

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
		boolean all = true;
		for (org.anddev.andengine.d.a.b m : parts) {
			m.onUpdate(pSecondsElapsed, pItem);
			all &= m.isFinished();
		}
		if (all) {
			finished = true;
			for (org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> l : new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>(listeners))
				l.a(this, pItem);
		}
	}
}
