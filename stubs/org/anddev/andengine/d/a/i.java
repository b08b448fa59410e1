// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ParallelEntityModifier (ends when its longest part ends). It draws nothing.
package org.anddev.andengine.d.a;

public class i extends ListenedModifier {
	private final org.anddev.andengine.d.a.b[] parts;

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
	protected boolean step(float pSecondsElapsed, org.anddev.andengine.d.b_2 pItem) {
		boolean all = true;
		for (org.anddev.andengine.d.a.b m : parts) {
			m.onUpdate(pSecondsElapsed, pItem);
			all &= m.isFinished();
		}
		return all;
	}
}
