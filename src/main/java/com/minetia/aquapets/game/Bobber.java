/*
 * Runs an endless alternation of floatDown and floatUp. Each call passes a listener whose a()
 * callback starts the opposite call, so setupTweens only has to start the first floatDown. Every
 * a(dt) frame update also turns a wrapping phase counter into a scale value.
 */
package com.minetia.aquapets.game;

import com.minetia.aquapets.utilities.Logger;

import org.anddev.andengine.d.b_2;

public class Bobber extends org.anddev.andengine.d.e.a_2
{
	/**
	 * Grows by 0.7 per unit of dt and wraps into the range 0 up to but not including 3.
	 */
	private float phase = 0.0f;
	private float bobDistance = 0;

	private org.anddev.andengine.d.a.e downEndListener;
	private org.anddev.andengine.d.a.e upEndListener;

	
	public Bobber(float pX, float pY, org.anddev.andengine.f.c.d.c pTextureRegion, float bobDistance) 
	{
		super(pX, pY, pTextureRegion);
		
		this.bobDistance = bobDistance;
	}
	
	/**
	 * Must run before floatUp or floatDown, because both pass these listener fields and the fields
	 * stay null until they are assigned here.
	 */
	public void setupTweens()
	{
		/*When the downward float ends, float back up*/
		downEndListener = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void a(final org.anddev.andengine.g.a.e<b_2> tween, b_2 object)
			{
				Logger.logInfo("BWAAAAAAAAAAAAAAAAAAAAA FLOAT DOWN IS FINISHED");
				floatUp();
			}
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> tween, b_2 object)
			{
			}
		};
		
		/*When the upward float ends, float back down*/
		upEndListener = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void a(final org.anddev.andengine.g.a.e<b_2> tween, b_2 object)
			{
				Logger.logInfo("BWAAAAAAAAAAAAAAAAAAAAA FLOAT UP IS CALLED");
				floatDown();
        	}
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> tween, b_2 object)
			{
			}
		};
		
		floatDown();
	}
	
	final void floatUp()
	{
		Logger.logInfo("FLOAT UP CALLED");
		a(new org.anddev.andengine.d.a.f(bobDistance/5, this.i(), this.i(), this.j(), this.j() - (bobDistance), upEndListener, org.anddev.andengine.g.a.a.d.a()));
	}
	
	final void floatDown()
	{
		Logger.logInfo("FLOAT DOWN CALLED");
		// Example: bobDistance 50 with j() at 200 passes 10 as the first argument and 200 and 250
		// for the two j() values; floatUp mirrors this with 200 and 150.
		a(new org.anddev.andengine.d.a.f(bobDistance/5, this.i(), this.i(), this.j(), this.j() + (bobDistance), downEndListener, org.anddev.andengine.g.a.a.d.a()));
	}
	
	@Override
	protected void a(float dt)
	{
		super.a(dt);
		phase += 0.7f*dt;
		phase %= 3.0f;
		// Worked values: phase 0 gives 2.0, phase 1.5 gives 0.5, and phase near 3 climbs back
		// toward 2.0, so scale sweeps from 2.0 down to 0.5 and back.
		float scale = 0.5f + Math.abs(phase - 1.5f);
		b(scale, scale, scale);
		g(10.0f);
	}
}
