// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: TextureManager. It draws nothing.
package org.anddev.andengine.f.c;

import java.util.ArrayList;

public class e_2 {
	private final ArrayList<org.anddev.andengine.f.c.a_2> loaded = new ArrayList<org.anddev.andengine.f.c.a_2>();

	/** Load textures. */
	public void a(org.anddev.andengine.f.c.a_2... textures) {
		for (org.anddev.andengine.f.c.a_2 t : textures)
			if (!loaded.contains(t)) loaded.add(t);
	}

	/** Unload texture. */
	public void b(org.anddev.andengine.f.c.a_2 texture) {
		loaded.remove(texture);
	}

}
