// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: a timed entity modifier from one value to another, with an ease. It draws nothing.
package org.anddev.andengine.d.a;

import java.util.ArrayList;

public abstract class c implements org.anddev.andengine.d.a.b {
	private final float duration;
	private final org.anddev.andengine.g.a.a.f ease;
	private final ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>> listeners = new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>();
	private float elapsed;
	private boolean started, finished;

	protected c(float duration, org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> listener, org.anddev.andengine.g.a.a.f ease) {
		this.duration = duration;
		this.ease = ease != null ? ease : org.anddev.andengine.g.a.a.a_2.a();
		if (listener != null) listeners.add(listener);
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
		elapsed = Math.min(duration, elapsed + pSecondsElapsed);
		boolean done = !(elapsed < duration);
		apply((org.anddev.andengine.d.a_2) pItem, done ? 1f : ease.a(elapsed, duration));
		if (done) {
			finished = true;
			for (org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> l : new ArrayList<org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2>>(listeners))
				l.a(this, pItem);
		}
	}

	protected static float lerp(float from, float to, float percentage) {
		return from + (to - from) * percentage;
	}

	protected abstract void apply(org.anddev.andengine.d.a_2 item, float percentage);
}
