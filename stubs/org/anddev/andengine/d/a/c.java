// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: a timed entity modifier from one value to another, with an ease. It draws nothing.
package org.anddev.andengine.d.a;

public abstract class c extends ListenedModifier {
	private final float duration;
	private final org.anddev.andengine.g.a.a.f ease;
	private float elapsed;

	protected c(float duration, org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> listener, org.anddev.andengine.g.a.a.f ease) {
		this.duration = duration;
		this.ease = ease != null ? ease : org.anddev.andengine.g.a.a.a_2.a();
		if (listener != null) listeners.add(listener);
	}

	@Override
	protected boolean step(float pSecondsElapsed, org.anddev.andengine.d.b_2 pItem) {
		elapsed = Math.min(duration, elapsed + pSecondsElapsed);
		boolean done = !(elapsed < duration);
		apply((org.anddev.andengine.d.a_2) pItem, done ? 1f : ease.a(elapsed, duration));
		return done;
	}

	protected static float lerp(float from, float to, float percentage) {
		return from + (to - from) * percentage;
	}

	protected abstract void apply(org.anddev.andengine.d.a_2 item, float percentage);
}
