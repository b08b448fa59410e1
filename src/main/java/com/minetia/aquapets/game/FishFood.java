/*
 * Animates a food sprite that sinks at ten pixels per second with a random spin, a slight fade and
 * a slight growth. setFall starts a fall of at least the given duration; if the sprite would hit
 * the bottom of the camera view first, it descends there and waits out the rest of the time. When
 * the sequence ends, moveFinishedListener parks the sprite at -100,-100 and clears the onScreen
 * flag. remainingTime is written by setFall and read by moveAndWaitListener.
 */
package com.minetia.aquapets.game;

import java.util.Random;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class FishFood extends ParallaxAnimatedSprite {
	/**
	 * Seconds to rest at the bottom after the descent, set just before the descent is registered.
	 */
	private float remainingTime;
	private boolean onScreen;
	/**
	 * Camera height in pixels, used as the floor the food lands on.
	 */
	private float camHeight;
	
	/* Constructor */
	public FishFood(final float pX, final float pY, final float pCamHeight,
			final TiledTextureRegion pTiledTextureRegion, float pParallaxValue, 
			float pCenterX, boolean pParallaxModifiersAffectAlpha) {
		super(pX, pY, pTiledTextureRegion, pParallaxValue, pCenterX,
				pParallaxModifiersAffectAlpha);
		
		camHeight = pCamHeight;
	}
	
	/**
	 * Writes the inherited position fields directly.
	 */
	public void setCoords(float x, float y) {
		mX = x;
		mY = y;
	}
	
	public boolean onScreen() {
		return onScreen;
	}
	
	public void setOnScreen(boolean onScreen) {
		this.onScreen = onScreen;
	}
	
	public void setFall(float duration) {
		setOnScreen(true);
		
		// Distance from the sprite's bottom edge to the camera's bottom divided by 10 pixels per
		// second, e.g. camHeight 800, y 300 and height 20 give 48 seconds.
		float timeToBottom = (camHeight - getY() - getHeight()) / 10;
				
		// Bottom is reached before the duration ends, so the sprite descends and then waits; e.g.
		// timeToBottom 4 and duration 10 leave remainingTime 6.
		if (timeToBottom < duration) {
			remainingTime = duration - timeToBottom;
			// Clearing first stops modifiers from an earlier call from still moving the sprite.
			this.clearEntityModifiers();	
			Random r = new Random();
			
			// The descent takes exactly the time needed to reach the bottom.
			float seconds = timeToBottom;
			
			ParallelEntityModifier pem = new ParallelEntityModifier(moveAndWaitListener, 
				new RotationModifier(seconds, 0, r.nextFloat() * 100, EaseQuadOut.getInstance()),
				new AlphaModifier(seconds, 1, 0.8f, EaseLinear.getInstance()),
				new ScaleModifier(seconds, 1, 1.2f),
				new MoveModifier(seconds, this.getX(), this.getX(),
					this.getY(), camHeight - getHeight(), EaseLinear.getInstance())
			);
			
			this.registerEntityModifier(pem);
		} else {
			this.clearEntityModifiers();
	
			Random r = new Random();
			
			// Lasts at least the duration or a random 0.5 to 3.5 seconds, whichever is longer,
			// capped at timeToBottom; e.g. duration 1, random 2.2 and timeToBottom 30 give 2.2
			// seconds and a 22 pixel drop.
			float seconds = Math.min(timeToBottom, Math.max(duration, r.nextFloat() * 3 + 0.5f));
			
		ParallelEntityModifier pem = new ParallelEntityModifier(moveFinishedListener, 
			new RotationModifier(seconds, 0, r.nextFloat() * 100, EaseQuadOut.getInstance()),
			new AlphaModifier(seconds, 1, 0.8f, EaseLinear.getInstance()),
			new ScaleModifier(seconds, 1, 1.2f),
			new MoveModifier(seconds, 
				this.getX(), this.getX(), this.getY(), this.getY() + 10 * seconds, 
			EaseLinear.getInstance())
		);
		
		this.registerEntityModifier(pem);	
		}		
	}
	
	private IEntityModifier.IEntityModifierListener moveFinishedListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {			
			// Parks the sprite outside the view and clears the flag so onScreen reports false.
			setCoords(-100, -100);
			setOnScreen(false);
		}

		@Override
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
		}
	};
	
	private IEntityModifier.IEntityModifierListener moveAndWaitListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {			
			// Waits by moving from the current point to the same point for remainingTime seconds,
			// then hands off to moveFinishedListener.
			registerEntityModifier(new MoveModifier(remainingTime, 
				getX(), getX(), getY(), getY(), moveFinishedListener, EaseLinear.getInstance()
			));
		}

		@Override
		public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
		}
	};
}
