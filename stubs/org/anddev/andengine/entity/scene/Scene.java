// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: entity.scene.Scene, the real name of the obfuscated scene. It draws nothing.
package org.anddev.andengine.entity.scene;

public class Scene extends org.anddev.andengine.d.c.b {
	public Scene() {
	}
}
