// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Camera. It draws nothing.
package org.anddev.andengine.c.a;

public class a_2 {
	private float minX, minY;
	private final float width, height;
	private org.anddev.andengine.c.a.a.a_2 hud;

	public a_2(float x, float y, float w, float h) {
		this.minX = x;
		this.minY = y;
		this.width = w;
		this.height = h;
	}

	/** Width. */
	public float e() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Centre x. */
	public float h() {
		return minX + width / 2;
	}

	/** Centre y. */
	public float i() {
		return minY + height / 2;
	}

	/** Set centre. */
	public void a(float cx, float cy) {
		minX = cx - width / 2;
		minY = cy - height / 2;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	/** Set HUD. */
	public void a(org.anddev.andengine.c.a.a.a_2 hud) {
		this.hud = hud;
	}

	public org.anddev.andengine.c.a.a.a_2 getHUD() {
		return hud;
	}
}
