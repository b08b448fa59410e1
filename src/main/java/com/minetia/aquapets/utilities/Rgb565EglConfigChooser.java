/*
 * Ranks configs toward 5/6/5 color. The EGL query only requires 4 bits per channel, while the
 * distance scoring uses the 5/6/5 fields set afterwards.
 */
package com.minetia.aquapets.utilities;

public class Rgb565EglConfigChooser extends ComponentSizeChooser {
	
	public Rgb565EglConfigChooser(boolean useDepthStencil) {
		super(4, 4, 4, 0, useDepthStencil ? 16 : 0, 0);
		this.redSize = 5;
		this.greenSize = 6;
		this.blueSize = 5;
	}
}
