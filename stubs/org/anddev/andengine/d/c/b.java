// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Scene (update handlers, background, touch areas, scene touch listener). It draws nothing.
package org.anddev.andengine.d.c;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class b extends org.anddev.andengine.d.a_2 {
	private final ArrayList<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<org.anddev.andengine.c.b.a_2>();
	private final ArrayList<org.anddev.andengine.d.c.e> touchAreas = new ArrayList<org.anddev.andengine.d.c.e>();
	private org.anddev.andengine.d.c.d touchListener;
	private org.anddev.andengine.d.c.a.c background;

	public b() {
	}

	/** Register update handler. */
	public void a(org.anddev.andengine.c.b.a_2 handler) {
		updateHandlers.add(handler);
	}

	/** Set on scene touch listener. */
	public void a(org.anddev.andengine.d.c.d listener) {
		touchListener = listener;
	}

	/** Set background. */
	public void a(org.anddev.andengine.d.c.a.c background) {
		this.background = background;
	}

	/** Register touch area. */
	public void a(org.anddev.andengine.d.c.e area) {
		touchAreas.add(area);
	}

	/** Unregister touch area. */
	public void b(org.anddev.andengine.d.c.e area) {
		touchAreas.remove(area);
	}

	public ArrayList<org.anddev.andengine.d.c.e> getTouchAreas() {
		return touchAreas;
	}

	@Override
	protected void a(float pSecondsElapsed) {
		for (org.anddev.andengine.c.b.a_2 h : new ArrayList<org.anddev.andengine.c.b.a_2>(updateHandlers))
			h.a_(pSecondsElapsed);
		super.a(pSecondsElapsed);
	}

	@Override
	protected void a_(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) {
		if (background != null) background.a(pGL, pCamera);
		super.a_(pGL, pCamera);
	}

	/** Touch areas first (the last registered first), then the scene touch listener. */
	public boolean onSceneTouchEvent(org.anddev.andengine.e.a.a_2 event) {
		for (int n = touchAreas.size() - 1; n >= 0; n--) {
			org.anddev.andengine.d.c.e area = touchAreas.get(n);
			if (area instanceof org.anddev.andengine.d.d.c) {
				org.anddev.andengine.d.d.c shape = (org.anddev.andengine.d.d.c) area;
				if (shape.containsPoint(event.b(), event.c())) {
					float[] origin = shape.toScene(0, 0);
					if (area.a(event, event.b() - origin[0], event.c() - origin[1])) return true;
				}
			}
		}
		return touchListener != null && touchListener.a(this, event);
	}
}
