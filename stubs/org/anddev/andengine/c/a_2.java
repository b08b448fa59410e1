// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: Engine (scene, camera, ticks on the main looper, touch, draw pass). It draws nothing.
package org.anddev.andengine.c;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class a_2 {
	static final long TICK_MS = 33;

	private final org.anddev.andengine.c.a.a_2 camera;
	private final org.anddev.andengine.f.c.e_2 textureManager = new org.anddev.andengine.f.c.e_2();
	private final org.anddev.andengine.f.b.c fontManager = new org.anddev.andengine.f.b.c();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GL10 nullGL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, new InvocationHandler() {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			Class<?> t = method.getReturnType();
			if (t == boolean.class) return Boolean.FALSE;
			if (t == int.class) return 0;
			if (t == float.class) return 0f;
			if (t == long.class) return 0L;
			return null;
		}
	});
	private org.anddev.andengine.d.c.b scene;
	private boolean running;
	private long lastTick;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			long now = SystemClock.uptimeMillis();
			float seconds = Math.min((now - lastTick) / 1000f, 0.25f);
			lastTick = now;
			onTick(seconds);
			handler.postDelayed(this, TICK_MS);
		}
	};

	public a_2(org.anddev.andengine.c.c.a_2 options) {
		this.camera = options.getCamera();
	}

	public void setScene(org.anddev.andengine.d.c.b scene) {
		this.scene = scene;
	}

	public org.anddev.andengine.d.c.b getScene() {
		return scene;
	}

	public org.anddev.andengine.c.a.a_2 getCamera() {
		return camera;
	}

	public org.anddev.andengine.f.c.e_2 getTextureManager() {
		return textureManager;
	}

	public org.anddev.andengine.f.b.c getFontManager() {
		return fontManager;
	}

	/** Starts the tick: every ~33 ms of the main looper's clock the scene and the HUD update and draw. */
	public void resumeGame() {
		if (running) return;
		running = true;
		lastTick = SystemClock.uptimeMillis();
		handler.postDelayed(tick, TICK_MS);
	}

	public void pauseGame() {
		running = false;
		handler.removeCallbacks(tick);
	}

	public boolean isRunning() {
		return running;
	}

	public void onTick(float seconds) {
		if (scene != null) scene.onUpdate(seconds);
		if (camera.getHUD() != null) camera.getHUD().onUpdate(seconds);
		onDrawFrame(nullGL);
	}

	/** Draws the scene, then the HUD, through the given GL (a no-op GL on the tick). */
	public void onDrawFrame(GL10 gl) {
		if (scene != null) scene.a(gl, camera);
		if (camera.getHUD() != null) camera.getHUD().a(gl, camera);
	}

	/** A touch on the render view, in view pixels: first the HUD (camera space), then the scene (scene space). */
	public boolean onTouch(MotionEvent event, int viewWidth, int viewHeight) {
		float fx = viewWidth > 0 ? camera.e() / viewWidth : 1f;
		float fy = viewHeight > 0 ? camera.getHeight() / viewHeight : 1f;
		float cx = event.getX() * fx;
		float cy = event.getY() * fy;
		org.anddev.andengine.c.a.a.a_2 hud = camera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(new org.anddev.andengine.e.a.a_2(cx, cy, event))) return true;
		if (scene == null) return false;
		return scene.onSceneTouchEvent(new org.anddev.andengine.e.a.a_2(camera.getMinX() + cx, camera.getMinY() + cy, event));
	}
}
