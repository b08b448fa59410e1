/*
 * A plain AndEngine Entity that always starts at position 0,0.
 */
package com.minetia.aquapets.game;

import org.anddev.andengine.entity.Entity;

public class Layer extends Entity {
	public Layer() {
		super(0, 0);
	}
}
