/*
 * Manages one EGL display, context and window surface for drawing into a SurfaceHolder. Calls go
 * in this order: start initializes the display and creates the context, createSurface binds a
 * surface and returns a GL object, swapBuffers runs each frame, destroySurface releases the
 * surface, and finish releases the context and display. Choosing the config and creating the
 * context and surface are delegated to the supplied GLSurfaceView factories.
 */
package com.minetia.aquapets.utilities;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

class EglHelper {
	private final GLSurfaceView.EGLConfigChooser configChooser;
	private final GLSurfaceView.EGLContextFactory contextFactory;
	private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
	private final GLSurfaceView.GLWrapper glWrapper;
	private EGL10 egl;
	private EGLDisplay display;
	private EGLSurface surface;
	/**
	 * This field is package-visible, unlike the others, and is set by start.
	 */
	EGLConfig config;
	private EGLContext context;

	public EglHelper(GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
		this.configChooser = configChooser;
		this.contextFactory = contextFactory;
		this.surfaceFactory = surfaceFactory;
		this.glWrapper = glWrapper;
	}

	public void start() {
		this.egl = (EGL10)EGLContext.getEGL();
		this.display = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		// eglInitialize writes the major and minor version here, and these values are not read
		// afterwards.
		int[] version = new int[2];
		this.egl.eglInitialize(this.display, version);

		this.config = this.configChooser.chooseConfig(this.egl, this.display);
		this.context = this.contextFactory.createContext(this.egl, this.display, this.config);
		
		if (this.context == null || this.context == EGL10.EGL_NO_CONTEXT) {
			throw new RuntimeException("createContext failed");
		}
		
		// After start there is no surface, so the next createSurface skips its teardown branch.
		this.surface = null;
	}
	
	public GL createSurface(SurfaceHolder holder) {
		// Any existing surface is unbound from the context and destroyed before a new one is
		// created.
		if (this.surface != null && this.surface != EGL10.EGL_NO_SURFACE) {
			this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			this.surfaceFactory.destroySurface(this.egl, this.display, this.surface);
		}

		this.surface = this.surfaceFactory.createWindowSurface(this.egl, this.display, this.config, holder);
	
		if (this.surface == null || this.surface == EGL10.EGL_NO_SURFACE) {
			throw new RuntimeException("createWindowSurface failed");
		}

		if (!this.egl.eglMakeCurrent(this.display, this.surface, this.surface, this.context)) {
			throw new RuntimeException("eglMakeCurrent failed.");
		}

		// The GL object comes from the context and is passed through glWrapper when one was
		// supplied.
		GL gl = this.context.getGL();
		if (this.glWrapper != null) {
			gl = this.glWrapper.wrap(gl);
		}

		return gl;
	}
	
	public boolean swapBuffers() {
		this.egl.eglSwapBuffers(this.display, this.surface);
		// Returns false only when the error after swapping is EGL_CONTEXT_LOST, and any other
		// error still yields true.
		return this.egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
	}
	
	public void destroySurface() {
		if (this.surface != null && this.surface != EGL10.EGL_NO_SURFACE) {
			this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			this.surfaceFactory.destroySurface(this.egl, this.display, this.surface);
			this.surface = null;
		}
	}
	
	/**
	 * finish leaves the surface alone, since destroySurface releases that separately.
	 */
	public void finish() {
		if (this.context != null) {
			this.contextFactory.destroyContext(this.egl, this.display, this.context);
			this.context = null;
		}

		if (this.display != null) {
			this.egl.eglTerminate(this.display);
			this.display = null;
		}
	}
}
