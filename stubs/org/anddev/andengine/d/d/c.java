// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Shape (a rectangle with size; a touch area). It draws nothing.
package org.anddev.andengine.d.d;

import javax.microedition.khronos.opengles.GL10;

public class c extends org.anddev.andengine.d.a_2 implements org.anddev.andengine.d.c.e {
	protected float shapeWidth, shapeHeight;

	public c(float x, float y, float width, float height) {
		super(x, y);
		this.shapeWidth = width;
		this.shapeHeight = height;
		this.M = width / 2;
		this.N = height / 2;
	}

	/** Width scaled. */
	public float w() {
		return shapeWidth * scaleX;
	}

	/** Width. */
	public float d_() {
		return shapeWidth;
	}

	/** Height. */
	public float v() {
		return shapeHeight;
	}

	protected void setSize(float width, float height) {
		this.shapeWidth = width;
		this.shapeHeight = height;
	}

	/** Set blend function. */
	public void a(int source, int destination) {
	}

	@Override
	public float[] toParent(float[] p) {
		// Shapes scale about their centre.
		float cx = shapeWidth / 2, cy = shapeHeight / 2;
		return new float[] { J + cx + (p[0] - cx) * scaleX, K + cy + (p[1] - cy) * scaleY };
	}

	/** Whether a point in scene space lies on this shape. */
	public boolean containsPoint(float x, float y) {
		float[] a = toScene(0, 0);
		float[] b = toScene(shapeWidth, shapeHeight);
		return x >= Math.min(a[0], b[0]) && x <= Math.max(a[0], b[0]) && y >= Math.min(a[1], b[1]) && y <= Math.max(a[1], b[1]);
	}

	/** On area touched. */
	@Override
	public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	protected void drawSelf(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		b(pGL, pCamera);
	}

	/** Draw vertices. */
	protected void b(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		pGL.glColor4f(red, green, blue, alpha);
	}
}
