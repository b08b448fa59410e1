// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IModifier. It draws nothing.
package org.anddev.andengine.g.a;

public interface e<T> {
}
