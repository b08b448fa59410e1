/*
 * Picks an EGL framebuffer configuration for a GLSurfaceView. chooseConfig asks EGL for every
 * config matching the stored attribute list, then lets the subclass's selectConfig pick one of
 * them. A failure at either stage is thrown as IllegalArgumentException instead of being returned
 * as null.
 */
package com.minetia.aquapets.utilities;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class BaseEglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	protected int[] configSpec;

	public BaseEglConfigChooser(int[] configSpec) {
		this.configSpec = configSpec;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] numConfig = new int[1];
		// This first pass passes a null array only to learn how many configs match.
		egl.eglChooseConfig(display, this.configSpec, null, 0, numConfig);
		int numConfigs = numConfig[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		// The second pass fills an array sized from that count.
		egl.eglChooseConfig(display,this.configSpec,configs,numConfigs, numConfig);
		EGLConfig config = this.selectConfig(egl, display, configs);

		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}

		return config;
	}

	abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
