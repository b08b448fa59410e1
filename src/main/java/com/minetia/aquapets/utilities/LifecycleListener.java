/*
 * Adds a closeTank callback to the methods inherited from its parent interface.
 */
package com.minetia.aquapets.utilities;

public interface LifecycleListener extends org.anddev.andengine.d.c.d {
	void closeTank();
}
