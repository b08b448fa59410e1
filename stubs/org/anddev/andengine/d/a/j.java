// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: RotationModifier. It draws nothing.
package org.anddev.andengine.d.a;

public class j extends org.anddev.andengine.d.a.c {
	private final float from, to;

	public j(float duration, float from, float to, org.anddev.andengine.g.a.a.f ease) {
		super(duration, null, ease);
		this.from = from;
		this.to = to;
	}

	@Override
	protected void apply(org.anddev.andengine.d.a_2 item, float p) {
		item.setRotation(lerp(from, to, p));
	}
}
