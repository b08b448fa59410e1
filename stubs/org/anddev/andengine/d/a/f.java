// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: MoveModifier. It draws nothing.
package org.anddev.andengine.d.a;

public class f extends org.anddev.andengine.d.a.c {
	private final float fromX, toX, fromY, toY;

	public f(float duration, float fromX, float toX, float fromY, float toY, org.anddev.andengine.g.a.a.f ease) {
		this(duration, fromX, toX, fromY, toY, null, ease);
	}

	public f(float duration, float fromX, float toX, float fromY, float toY, org.anddev.andengine.d.a.e listener, org.anddev.andengine.g.a.a.f ease) {
		super(duration, listener, ease);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void apply(org.anddev.andengine.d.a_2 item, float p) {
		item.a_(lerp(fromX, toX, p), lerp(fromY, toY, p));
	}
}
