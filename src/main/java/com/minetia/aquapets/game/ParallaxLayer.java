/*
 * Keeps an ordered list of ParallaxSlice objects. On each draw call, after super's, it has every
 * slice draw itself with the layer's shared scroll offset, height, scale and scroll flag.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ParallaxLayer extends org.anddev.andengine.d.c.a.b
{

	private final ArrayList<ParallaxSlice> layers = new ArrayList<ParallaxSlice>();

	/**
	 * Holds the pHeight argument, which is not passed to super and reaches each slice as baseY.
	 */
	private float baseY;
	
	private float scale;
	private boolean scrolls;
	
	protected float scrollOffset;

	/** Number of parallax layers */
	private int layerCount;
	
	public ParallaxLayer(final float pX, final float pY, final float pWidth, final float pHeight, final float pScale, final boolean sScrolls)
	{
		super(pX, pY, pWidth);
		baseY = pHeight;
		scale = pScale;
		scrolls = sScrolls;
	}

	public void setScrollOffset(final float scrollOffset)
	{
		this.scrollOffset = scrollOffset;
	}
	
	@Override
	public void a(GL10 pGL, org.anddev.andengine.c.a.a_2 pCamera) 
	{
		super.a(pGL, pCamera);

		float offset = scrollOffset;

        final ArrayList<ParallaxSlice> layers = this.layers;
		
		for(int i = 0; i < this.layerCount; i++ ) 
		{
			layers.get(i).drawLayer(pGL, offset, pCamera, baseY, scale, scrolls);
		}
	}
	
    public void addLayer(final ParallaxSlice layer) 
    {
            this.layers.add(layer);
            // The draw loop runs to layerCount rather than layers.size(), so the count must grow
            // with every add.
            this.layerCount++;
    }
}
