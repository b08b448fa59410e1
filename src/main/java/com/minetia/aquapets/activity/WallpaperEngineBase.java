package com.minetia.aquapets.activity;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.minetia.aquapets.utilities.GLRenderThread;
import com.minetia.aquapets.utilities.Rgb565EglConfigChooser;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A wallpaper engine that draws through a GL render thread: the renderer given to setScene is run
 * on the wallpaper's surface while the wallpaper is visible.
 */
public class WallpaperEngineBase extends WallpaperService.Engine
{
	private GLRenderThread renderThread;

	public WallpaperEngineBase(LiveWallpaperActivity service)
	{
		service.super();
	}

	public void setTouchEnabled(boolean enabled)
	{
		setTouchEventsEnabled(enabled);
	}

	/**
	 * Starts the render thread for this renderer, with a 565 colour config and the plain EGL
	 * context and window surface.
	 */
	public void setScene(org.anddev.andengine.f.f.g renderer)
	{
		renderThread = new GLRenderThread(renderer, new Rgb565EglConfigChooser(false),
				new GLSurfaceView.EGLContextFactory() {
					@Override
					public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
						return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
					}

					@Override
					public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
						egl.eglDestroyContext(display, context);
					}
				},
				new GLSurfaceView.EGLWindowSurfaceFactory() {
					@Override
					public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
						return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
					}

					@Override
					public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
						egl.eglDestroySurface(display, surface);
					}
				}, null);
		renderThread.start();
	}

	/** GLSurfaceView.RENDERMODE_WHEN_DIRTY (0) or RENDERMODE_CONTINUOUSLY (1). */
	public void setRenderMode(int renderMode)
	{
		renderThread.setRenderMode(renderMode);
	}

	public void onResume()
	{
		renderThread.onResume();
	}

	public void onPause()
	{
		renderThread.onPause();
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		super.onVisibilityChanged(visible);
		if (visible)
		{
			onResume();
		}
		else
		{
			onPause();
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		renderThread.setSurface(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		renderThread.setSize(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		renderThread.surfaceDestroyed();
		super.onSurfaceDestroyed(holder);
	}

	/** Asks the render thread to end; the pause wakes it so it sees the request. */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		renderThread.exitRequested = true;
		renderThread.onPause();
	}
}
