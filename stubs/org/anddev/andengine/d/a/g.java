// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: MoveXModifier. It draws nothing.
package org.anddev.andengine.d.a;

public class g extends org.anddev.andengine.d.a.c {
	private final float from, to;

	public g(float duration, float from, float to, org.anddev.andengine.g.a.a.f ease) {
		this(duration, from, to, null, ease);
	}

	public g(float duration, float from, float to, org.anddev.andengine.d.a.e listener, org.anddev.andengine.g.a.a.f ease) {
		super(duration, listener, ease);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(org.anddev.andengine.d.a_2 item, float p) {
		item.a_(lerp(from, to, p), item.j());
	}
}
