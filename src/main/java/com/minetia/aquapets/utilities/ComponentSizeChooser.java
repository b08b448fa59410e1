/*
 * Chooses the EGL config closest to the requested color, depth and stencil sizes. The constructor
 * turns the six sizes into the base class's attribute list, and selectConfig ranks the configs EGL
 * returns by how far their RGBA bit sizes are from the stored fields.
 */
package com.minetia.aquapets.utilities;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeChooser extends BaseEglConfigChooser {
	
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	private final int[] scratchValue = new int[1];
	
	public ComponentSizeChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		// The attribute list is key/value pairs closed by EGL_NONE, so EGL matches these sizes as
		// minimums.
		super(new int[] {
				EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize,
				EGL10.EGL_BLUE_SIZE, blueSize,
				EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize,
				EGL10.EGL_STENCIL_SIZE, stencilSize,
				EGL10.EGL_NONE
		});
		
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	@Override
	public EGLConfig selectConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		
		EGLConfig closestConfig = null;
		// A config is picked only if its distance is below this bound, and ties keep the earlier
		// config because the comparison is strict.
		int closestDistance = 1000;

		for (EGLConfig config : configs) {
			int depth = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int stencil = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
	
			// Depth and stencil only need to reach the request, and color is then scored by summed
			// absolute difference. For example, asking for 5/6/5/0 and finding 8/8/8/8 scores
			// 3+2+3+8 = 16, while an exact 5/6/5/0 scores 0.
			if (depth >= this.depthSize && stencil >= this.stencilSize) {
				int red = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int green = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int blue = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int alpha = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				
				int distance = Math.abs(red - this.redSize) + Math.abs(green - this.greenSize) + Math.abs(blue - this.blueSize) + Math.abs(alpha - this.alphaSize);
				if (distance < closestDistance) {
					closestDistance = distance;
					closestConfig = config;
				}
			}
		}
		
		return closestConfig;
	}
	
	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {

		// Each query reuses the one-element scratchValue array, and a failed query returns the
		// caller's default (0 here).
		if (egl.eglGetConfigAttrib(display, config, attribute, this.scratchValue)) {
			return this.scratchValue[0];
		}

		return defaultValue;
	}
}
