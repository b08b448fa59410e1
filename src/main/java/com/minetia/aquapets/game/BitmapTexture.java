package com.minetia.aquapets.game;

/**
 * The bitmap texture atlas a PetTextureAtlas builds its regions on.
 */
public class BitmapTexture extends org.anddev.andengine.f.c.a.c<org.anddev.andengine.f.c.a.a.a.b>
{	public BitmapTexture(final int pWidth, final int pHeight, final org.anddev.andengine.f.c.b.b pPixelFormat, final org.anddev.andengine.f.c.f pTextureOptions,
		final org.anddev.andengine.f.c.a.b_2<org.anddev.andengine.f.c.a.a.a.b> pTextureAtlasStateListener)
	{	super(pWidth, pHeight, pPixelFormat, pTextureOptions, pTextureAtlasStateListener);
	}//Constructor

}//class
