// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: AlphaModifier. It draws nothing.
package org.anddev.andengine.d.a;

public class a_2 extends org.anddev.andengine.d.a.c {
	private final float from, to;

	public a_2(float duration, float from, float to) {
		this(duration, from, to, null, null);
	}

	public a_2(float duration, float from, float to, org.anddev.andengine.d.a.e listener) {
		this(duration, from, to, listener, null);
	}

	public a_2(float duration, float from, float to, org.anddev.andengine.g.a.a.f ease) {
		this(duration, from, to, null, ease);
	}

	public a_2(float duration, float from, float to, org.anddev.andengine.d.a.e listener, org.anddev.andengine.g.a.a.f ease) {
		super(duration, listener, ease);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(org.anddev.andengine.d.a_2 item, float p) {
		item.g(lerp(from, to, p));
	}
}
