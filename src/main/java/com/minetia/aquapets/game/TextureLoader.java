/*
 * Static helpers that turn an asset path into a texture source and load it into a PetTextureAtlas,
 * either as a single region or as a tiled one. A shared base path is put in front of every asset
 * path, so setBasePath must come before the loads it should affect. autoRelease is never assigned
 * in this class, so every load passes false.
 */
package com.minetia.aquapets.game;

import android.content.Context;

public class TextureLoader 
{	private static boolean autoRelease;
	
    private static String sAssetBasePath = "";

    /**
     * Accepts only "" or a path that ends in "/"; e.g. with "gfx/", loadTexture(..., "fish.png")
     * reads "gfx/fish.png". "gfx" throws IllegalArgumentException and keeps the old path, and null
     * throws NullPointerException.
     */
    public static void setBasePath(final String pAssetBasePath)
    {
            if(!pAssetBasePath.endsWith("/") && pAssetBasePath.length() != 0) 
            {
                    throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
            } 
            else 
            {
                    TextureLoader.sAssetBasePath = pAssetBasePath;
            }
    }

    public static org.anddev.andengine.f.c.d.b loadTexture(final PetTextureAtlas pTextureAtlas, final Context pContext, final String pAssetPath) {
            return TextureLoader.loadTextureFromSource(pTextureAtlas, new org.anddev.andengine.f.c.a.a.a.a_2(pContext, TextureLoader.sAssetBasePath + pAssetPath));
    }

    /**
     * Passes the column and row counts through unchanged, e.g. 4 and 2 for a sheet of eight
     * frames.
     */
    public static org.anddev.andengine.f.c.d.c loadTiledTexture(final PetTextureAtlas pTextureAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
            return TextureLoader.loadTiledTextureFromSource(pTextureAtlas, new org.anddev.andengine.f.c.a.a.a.a_2(pContext, TextureLoader.sAssetBasePath + pAssetPath), pTileColumns, pTileRows);
    }

    public static org.anddev.andengine.f.c.d.b loadTextureFromSource(final PetTextureAtlas pTextureAtlas, final org.anddev.andengine.f.c.a.a.a.b pTextureSource) {
            return org.anddev.andengine.f.c.a.b.c.a(pTextureAtlas, pTextureSource, TextureLoader.autoRelease);
    }

    public static org.anddev.andengine.f.c.d.c loadTiledTextureFromSource(final PetTextureAtlas pTextureAtlas, final org.anddev.andengine.f.c.a.a.a.b pTextureSource, final int pTileColumns, final int pTileRows) {
            return org.anddev.andengine.f.c.a.b.c.a(pTextureAtlas, pTextureSource, pTileColumns, pTileRows, TextureLoader.autoRelease);
    }
}
