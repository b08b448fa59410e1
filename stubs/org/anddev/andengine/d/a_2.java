// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Entity (position, scale, colour, children, entity modifiers). It draws nothing.
package org.anddev.andengine.d;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class a_2 implements org.anddev.andengine.d.b_2 {
	/** x, y, rotation and rotation centre. */
	protected float J, K, L, M, N;
	protected float scaleX = 1, scaleY = 1;
	protected float red = 1, green = 1, blue = 1, alpha = 1;
	private org.anddev.andengine.d.b_2 parent;
	private final ArrayList<org.anddev.andengine.d.b_2> children = new ArrayList<org.anddev.andengine.d.b_2>();
	private final ArrayList<org.anddev.andengine.d.a.b> modifiers = new ArrayList<org.anddev.andengine.d.a.b>();

	public a_2() {
	}

	public a_2(float x, float y) {
		this.J = x;
		this.K = y;
	}

	/** Get x. */
	public float i() {
		return J;
	}

	/** Get y. */
	public float j() {
		return K;
	}

	/** Set position. */
	public void a_(float x, float y) {
		J = x;
		K = y;
	}

	/** Set scale x. */
	public void e(float s) {
		scaleX = s;
	}

	/** Set scale y. */
	public void f(float s) {
		scaleY = s;
	}

	public void setRotation(float degrees) {
		L = degrees;
	}

	/** Set colour. */
	public void b(float r, float g, float b) {
		red = r;
		green = g;
		blue = b;
	}

	/** Set alpha. */
	public void g(float a) {
		alpha = a;
	}

	/** Attach child. */
	public void b(org.anddev.andengine.d.b_2 child) {
		children.add(child);
		child.setParent(this);
	}

	public void attachChild(org.anddev.andengine.d.b_2 child) {
		b(child);
	}

	/** Detach child. */
	public boolean c(org.anddev.andengine.d.b_2 child) {
		if (child == null || !children.remove(child)) return false;
		child.setParent(null);
		return true;
	}

	public ArrayList<org.anddev.andengine.d.b_2> getChildren() {
		return children;
	}

	/** Register entity modifier. */
	public void a(org.anddev.andengine.d.a.b modifier) {
		modifiers.add(modifier);
	}

	/** Clear entity modifiers. */
	public void k() {
		modifiers.clear();
	}

	@Override
	public void setParent(org.anddev.andengine.d.b_2 parent) {
		this.parent = parent;
	}

	@Override
	public org.anddev.andengine.d.b_2 getParent() {
		return parent;
	}

	@Override
	public float[] toParent(float[] p) {
		return new float[] { J + p[0] * scaleX, K + p[1] * scaleY };
	}

	/** Maps a point of this entity's space into scene space. */
	public float[] toScene(float x, float y) {
		float[] p = toParent(new float[] { x, y });
		for (org.anddev.andengine.d.b_2 e = parent; e != null; e = e.getParent())
			p = e.toParent(p);
		return p;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		a(pSecondsElapsed);
	}

	/** On managed update: the entity modifiers, then the children. */
	protected void a(float pSecondsElapsed) {
		if (!modifiers.isEmpty()) {
			for (org.anddev.andengine.d.a.b m : new ArrayList<org.anddev.andengine.d.a.b>(modifiers)) {
				if (!modifiers.contains(m)) continue;
				m.onUpdate(pSecondsElapsed, this);
				if (m.isFinished()) modifiers.remove(m);
			}
		}
		for (org.anddev.andengine.d.b_2 child : new ArrayList<org.anddev.andengine.d.b_2>(children))
			child.onUpdate(pSecondsElapsed);
	}

	/** On draw. */
	@Override
	public void a(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		a_(pGL, pCamera);
	}

	/** On managed draw: transformations, self, children. */
	protected void a_(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		pGL.glPushMatrix();
		pGL.glTranslatef(J, K, 0);
		a(pGL);
		pGL.glScalef(scaleX, scaleY, 1);
		drawSelf(pGL, pCamera);
		for (org.anddev.andengine.d.b_2 child : new ArrayList<org.anddev.andengine.d.b_2>(children))
			child.a(pGL, pCamera);
		pGL.glPopMatrix();
	}

	/** Apply rotation. */
	protected void a(GL10 pGL) {
		if (L != 0) {
			pGL.glTranslatef(M, N, 0);
			pGL.glRotatef(L, 0, 0, 1);
			pGL.glTranslatef(-M, -N, 0);
		}
	}

	protected void drawSelf(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
	}
}
