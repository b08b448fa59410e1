// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IModifierListener. It draws nothing.
package org.anddev.andengine.g.a;

public interface f<T> {
	/** On modifier finished. */
	void a(org.anddev.andengine.g.a.e<T> pModifier, T pItem);

	/** On modifier started. */
	void b(org.anddev.andengine.g.a.e<T> pModifier, T pItem);
}
