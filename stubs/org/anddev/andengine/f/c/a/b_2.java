// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ITextureAtlasStateListener. It draws nothing.
package org.anddev.andengine.f.c.a;

public interface b_2<T> {
}
