// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ITexture. It draws nothing.
package org.anddev.andengine.f.c;

public interface a_2 {
}
