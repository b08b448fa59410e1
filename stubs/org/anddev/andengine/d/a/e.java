// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: IEntityModifierListener. It draws nothing.
package org.anddev.andengine.d.a;

public interface e extends org.anddev.andengine.g.a.f<org.anddev.andengine.d.b_2> {
}
