/*
 * A texture atlas backed by one BitmapTexture of the given size, pixel format and options. The
 * short constructor defaults the format to RGBA_8888 and passes no state listener.
 */
package com.minetia.aquapets.game;

import org.anddev.andengine.f.c.a.b_2;

public class PetTextureAtlas extends org.anddev.andengine.f.c.a.b.a_2<org.anddev.andengine.f.c.a.a.a.b, BitmapTexture>
{	public PetTextureAtlas(final int pWidth, final int pHeight, final org.anddev.andengine.f.c.f pTextureOptions)
	{	this(pWidth, pHeight, org.anddev.andengine.f.c.b.b.RGBA_8888, pTextureOptions, null);
	}//Constructor

	public PetTextureAtlas(final int pWidth, final int pHeight, final org.anddev.andengine.f.c.b.b pPixelFormat, final org.anddev.andengine.f.c.f pTextureOptions,
		final b_2<org.anddev.andengine.f.c.a.a.a.b> pTextureAtlasStateListener) 
	{	super(new BitmapTexture(pWidth, pHeight, pPixelFormat, pTextureOptions, pTextureAtlasStateListener));
	}//Constructor

}//class
