// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ScaleModifier. It draws nothing.
package org.anddev.andengine.d.a;

public class k extends org.anddev.andengine.d.a.c {
	private final float from, to;

	public k(float duration, float from, float to) {
		super(duration, null, null);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(org.anddev.andengine.d.a_2 item, float p) {
		float s = lerp(from, to, p);
		item.e(s);
		item.f(s);
	}
}
