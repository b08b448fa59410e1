package com.minetia.aquapets.game;

public class ZeroOriginShape extends org.anddev.andengine.d.a_2 {

	/**
	 * Creates the shape at the origin (0, 0).
	 */
	public ZeroOriginShape() {
		// Both values passed to the superclass constructor are zero, with no other setup.
		super(0.0F, 0.0F);
	}

}
