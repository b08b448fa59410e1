package com.minetia.aquapets.game;

import com.minetia.aquapets.utilities.BPDebug;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseSineInOut;

/**
 * Each move registers a MoveModifier whose finish listener starts the next move, so a fish swims
 * continuously. Every movement chain here ends in setRandomMovement.
 */
public class Fish extends ParallaxAnimatedSprite{
	public float speed;
	public float preferredTankZone; //Fraction of the camera height splitting the upper and lower zones
	public float tankZoneElasticity;
	public boolean tankZoneAbove; //true if the fish stays above preferredTankZone, false if below
	public int defaultParallaxLayer;
	public float camWidth, camHeight, tankWidth, XscaleVal, YscaleVal;
	public float fishX, fishY, nextX, nextY, destinationX, destinationY, leftX, rightX, bottomY, topY;
	public boolean flipped = false, shaking = false, eating = false;
	public int fishSize;
	public String fishID;
	private boolean glowing = false, tempGlow; 
	private IEntityModifierListener moveFinishedListener; 
	private float rgbMul = 1.0f; //Kept below 3
	private static final Random random = new Random(); //Used by all fish
	public ArrayList<String> eatsFood;
	

	public Fish(float pX, float pY, TiledTextureRegion pTexture, float pParallax, float pSpeed, float pTankZone, boolean pTankAbove, float pCamWidth, float pCamHeight, float pTankWidth, float pXScaleVal, float pYScaleVal, boolean modelView, int pSize, String id, boolean isGlowing, ArrayList<String> pFoodList) {
		super(pX, pY, pTexture, pParallax, pTankWidth/2f, modelView);
		// Speed scales by a quarter of the parallax offset. For example, parallax 1.4 gives 1.1 ×
		// pSpeed and parallax 0.6 gives 0.9 × pSpeed.
		this.speed = (1 + ((pParallax - 1)*0.25f))*pSpeed;
		this.preferredTankZone = pTankZone;
		this.tankZoneAbove = pTankAbove;
		this.camWidth = pCamWidth;
		this.camHeight = pCamHeight;
		this.tankWidth = pTankWidth;
		this.XscaleVal = pXScaleVal;
		this.YscaleVal = pYScaleVal;
		this.fishSize = pSize;
		this.fishID = id;
		// init() clears glowing, so setGlow must come after it or the isGlowing flag is lost.
		this.init();
		if(isGlowing) this.setGlow();
		// This is a copy, so later changes to pFoodList do not reach this fish. A null list throws
		// NullPointerException.
		this.eatsFood = new ArrayList<String>(pFoodList);
	}
	
	public Fish(float pX, float pY, TiledTextureRegion pTexture, RectangleVertexBuffer pVertexBuffer, float pParallax, float pSpeed, float pTankZone, boolean pTankAbove, float pCamWidth, float pCamHeight, float pTankWidth, float pXScaleVal, float pYScaleVal, boolean modelView, int pSize, String id, boolean isGlowing, ArrayList<String> pFoodList) {
		super(pX, pY, pTexture, pVertexBuffer, pParallax, pTankWidth/2f, modelView);		
		this.speed = (1 + ((pParallax - 1)*0.25f))*pSpeed;
		this.preferredTankZone = pTankZone;
		this.tankZoneAbove = pTankAbove;
		this.camWidth = pCamWidth;
		this.camHeight = pCamHeight;
		this.tankWidth = pTankWidth;
		this.XscaleVal = pXScaleVal;
		this.YscaleVal = pYScaleVal;
		this.fishSize = pSize;
		this.fishID = id;
		this.init();
		if(isGlowing) this.setGlow();
		this.eatsFood = new ArrayList<String>(pFoodList);
	}
	
	public Fish(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTexture, float pParallax, float pSpeed, float pTankZone, boolean pTankAbove, float pCamWidth, float pCamHeight, float pTankWidth, float pXScaleVal, float pYScaleVal, boolean modelView, int pSize, String id, boolean isGlowing, ArrayList<String> pFoodList) {
		super(pX, pY, pTileWidth, pTileHeight, pTexture, pParallax, pTankWidth/2f, modelView);
		this.speed = (1 + ((pParallax - 1)*0.25f))*pSpeed;
		this.preferredTankZone = pTankZone;
		this.tankZoneAbove = pTankAbove;
		this.camWidth = pCamWidth;
		this.camHeight = pCamHeight;
		this.tankWidth = pTankWidth;
		this.XscaleVal = pXScaleVal;
		this.YscaleVal = pYScaleVal;
		this.fishSize = pSize;
		this.fishID = id;
		this.init();
		if(isGlowing) this.setGlow();
		this.eatsFood = new ArrayList<String>(pFoodList);
	}
	
	public Fish(float pX, float pY, float pTileWidth, float pTileHeight, TiledTextureRegion pTexture, RectangleVertexBuffer pVertexBuffer, float pParallax, float pSpeed, float pTankZone, boolean pTankAbove, float pCamWidth, float pCamHeight, float pTankWidth, float pXScaleVal, float pYScaleVal, boolean modelView, int pSize, String id, boolean isGlowing, ArrayList<String> pFoodList) {
		super(pX, pY, pTileWidth, pTileHeight, pTexture, pVertexBuffer, pParallax, pTankWidth/2f, modelView);
		this.speed = (1 + ((pParallax - 1)*0.25f))*pSpeed;
		this.preferredTankZone = pTankZone;
		this.tankZoneAbove = pTankAbove;
		this.camWidth = pCamWidth;
		this.camHeight = pCamHeight;
		this.tankWidth = pTankWidth;
		this.XscaleVal = pXScaleVal;
		this.YscaleVal = pYScaleVal;
		this.fishSize = pSize;
		this.fishID = id;
		this.init();
		if(isGlowing) this.setGlow();
		this.eatsFood = new ArrayList<String>(pFoodList);
	}
	
	/**
	 * This resets state flags only; tempGlow, colour and position are left as they are.
	 */
	public void init() {
		this.flipped = false;
		this.shaking = false;
		this.eating = false;
		this.glowing = false;
		this.rgbMul = 1;
	}
	
	
	public void setSpeed(float value) { this.speed = value; }
	
	/**
	 * Picks a uniform random destination inside the preferred zone and re-arms itself, so the fish
	 * wanders until another movement method replaces moveFinishedListener.
	 */
	public void setRandomMovement() {
		this.shaking = false;
		if(this.tempGlow) {
			this.tempGlow = false;
			if(!this.glowing) this.clearGlow(); //remove temporary glow colour
		}
		//Determines where to go at random, then decides when to pick the next destination
		this.moveFinishedListener = new IEntityModifierListener() {
			@Override public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				Fish.this.setRandomMovement();
			}
		};
		
		//Initialize a random movement
		//Horizontal movement = pure uniform dist
		destinationX = random.nextFloat()*(tankWidth - getWidth())/this.XscaleVal;
		
		//Vertical movement dependent upon tankzone
		if(tankZoneAbove) {
			// For example, camHeight 480, zone 0.5, height 40 and YscaleVal 1 give 0 to 200.
			this.destinationY = random.nextFloat()*(this.camHeight*preferredTankZone - getHeight())/this.YscaleVal; //0 to bounds
		} else {
			// The same numbers give 240 to 440, from the zone line down to where the sprite's
			// bottom meets the camera's bottom.
			this.destinationY = (random.nextFloat()*(this.camHeight*(1f-preferredTankZone) - getHeight()) + this.camHeight*preferredTankZone)/this.YscaleVal;
		}
		this.addMoveFunction(1);
	}

	/**
	 * There are two legs: a short hop, then a move to the touch point, then random movement.
	 */
	public void setFixedMovement(float touchX, float touchY, float touchCenter) {
		this.shaking = false;
		if(this.tempGlow) {
			this.tempGlow = false;
			if(!this.glowing) this.clearGlow(); //remove temporary glow colour
		}
		//Swim to the touchpoint with a small wander radius
		this.moveFinishedListener = new IEntityModifierListener() {
			@Override public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				//First move ends, kicks off the move to the touchpoint
				Fish.this.destinationX = Fish.this.nextX; 
				Fish.this.destinationY = Fish.this.nextY;
				
				//Afterwards, becomes a random movement
				Fish.this.moveFinishedListener = new IEntityModifierListener() {
					@Override public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Fish.this.setRandomMovement();
					}
				};
				Fish.this.addMoveFunction(1);
			}
		};
		
		//We randomly pick a period between 0.05 and 0.30 of the distance to travel
		//We then stop there, before continuing afterwards.
		float nextRand = random.nextFloat();
		// The hop covers 5% to 30% of the way toward the previous destinationX/Y, not toward the
		// touch. For example, x 100, destination 300 and nextRand 0.5 give 135. Both axes share
		// nextRand, so the hop stays on a straight line.
		this.destinationX = getX() + (nextRand*0.25f + 0.05f)*(this.destinationX - getX());
		this.destinationY = getY() + (nextRand*0.25f + 0.05f)*(this.destinationY - getY());
		
		//Determine the second destination at the touchpoint
		
		//Bottom-dwelling fish only follow touches near the bottom
		if(!this.tankZoneAbove && this.preferredTankZone >= 0.85f) {
			if(touchY <= 0.85f*this.camHeight) {
				//Set to be a random movement instead
				this.setRandomMovement();
				return;
			} else {
				//Stay on the bottom
				if((touchX/XscaleVal) > getX() + mParallaxFactor*(touchCenter - this.centerX)) {
					//Go right, over the touchpoint
					this.nextX = ((touchX-8+random.nextFloat()*16)/XscaleVal - getWidth() - mParallaxFactor*(touchCenter - this.centerX));
				} else {
					//Go left, over the touchpoint
					this.nextX = ((touchX-8+random.nextFloat()*16)/XscaleVal - mParallaxFactor*(touchCenter - this.centerX));
				}
				// Bottom dwellers move only sideways.
				this.nextY = getY();
				this.addMoveFunction(1);
			}
		} else {
		// Dividing touchX by XscaleVal and subtracting the shift mParallaxFactor*(touchCenter -
		// centerX) puts the touch in this sprite's coordinates. Heading right subtracts the width,
		// so the right edge ends at the touch; heading left, the left edge does. Both allow ±8
		// pixels of jitter.
		if((touchX/XscaleVal) > getX() + mParallaxFactor*(touchCenter - this.centerX)) {
			//Go right, over the touchpoint
			this.nextX = ((touchX-8+random.nextFloat()*16)/XscaleVal - getWidth() - mParallaxFactor*(touchCenter - this.centerX));
		} else {
			//Go left, over the touchpoint
			this.nextX = ((touchX-8+random.nextFloat()*16)/XscaleVal - mParallaxFactor*(touchCenter - this.centerX));
		}
		// This adds ±4 pixels of vertical jitter around the touch.
		this.nextY = (touchY-4+random.nextFloat()*8)/YscaleVal;
		this.addMoveFunction(1);
		}
	}
	
	/**
	 * There are three legs at four times normal speed: pushed against vx, back the other way, then
	 * once more in the push direction, then random movement. shaking stays true until the last leg
	 * ends.
	 */
	public void shakeMovement(float vx) { //Direction of camera (mostly)
		//If the camera is going left, go right. If the camera is going right, go left.
		this.shaking = true;
		if(this.tempGlow) {
			this.tempGlow = false;
			if(!this.glowing) this.clearGlow(); //remove temporary glow colour
		}
		//The fish gets pushed one way, then swims back the other way before resuming random movement
		this.moveFinishedListener = new IEntityModifierListener() {
			@Override public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				Fish.this.moveFinishedListener = new IEntityModifierListener() {
					@Override public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						Fish.this.destinationX = Fish.this.nextX;
						Fish.this.destinationY = Fish.this.nextY;
						Fish.this.moveFinishedListener = new IEntityModifierListener() {
							@Override public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								//Final call back, go back to random movement
								Fish.this.shaking = false;
								Fish.this.setRandomMovement();
							}
						};
						Fish.this.addMoveFunction(4);
					}
				};
				
				//We are now fixed to move the other way!
				Fish.this.destinationX = Fish.this.nextX;
				Fish.this.destinationY = Fish.this.nextY;
				// flipped still describes the leg just finished, because addMoveFunction for the
				// next leg runs below. The leg after next therefore heads the same way as the
				// finished one.
				if(!Fish.this.flipped) {
					Fish.this.leftX = Math.max(0, Fish.this.destinationX - Fish.this.camWidth*0.375f/XscaleVal);//max from 0
					Fish.this.nextX = Fish.this.destinationX - random.nextFloat()*(Fish.this.destinationX - Fish.this.leftX);
				} else {
					Fish.this.rightX = Math.min((tankWidth - getWidth())/XscaleVal, Fish.this.destinationX + Fish.this.camWidth*0.375f/XscaleVal);//max 3/8 rightwards
					Fish.this.nextX = random.nextFloat()*(Fish.this.rightX - Fish.this.destinationX) + Fish.this.destinationX;
				}
				if(!Fish.this.tankZoneAbove && Fish.this.preferredTankZone >= 0.85f) {
					Fish.this.nextY = Fish.this.getY();
				} else {
					float extraRangeTop = Math.max(-Fish.this.destinationY, -(Fish.this.camHeight*0.25f/Fish.this.YscaleVal));
					Fish.this.bottomY = Math.min(Fish.this.camHeight*0.25f/Fish.this.YscaleVal + Fish.this.destinationY, (Fish.this.camHeight - Fish.this.getHeight())/Fish.this.YscaleVal);//min camheight*0.25 from new position
					Fish.this.topY = Math.max(Fish.this.destinationY - Fish.this.camHeight*0.25f/Fish.this.YscaleVal, 0);//max camheight*0.25 from new position
					Fish.this.nextY = random.nextFloat()*(Fish.this.bottomY - Fish.this.topY) + Fish.this.destinationY + extraRangeTop; //Account for clamping by adding offset so it can only go back so far
				}
				Fish.this.addMoveFunction(4);
			}
		};
		
		// A camera moving left pushes the fish right by at most 3/8 of the camera width in fish
		// coordinates (300 for camWidth 800 and XscaleVal 1), clamped to the tank's right bound.
		// nextX, the return leg, is drawn on the other side of that point and clamped at 0.
		if(vx < 0) { //Going left, swim right
			this.rightX = Math.min((tankWidth - getWidth())/XscaleVal, getX() + this.camWidth*0.375f/XscaleVal);//max 3/8 rightwards
			this.destinationX = random.nextFloat()*(this.rightX - getX()) + getX();
			this.leftX = Math.max(0, this.destinationX - this.camWidth*0.375f/XscaleVal);//max from 0
			this.nextX = this.destinationX - random.nextFloat()*(this.destinationX - this.leftX);
		} else {
			this.leftX = Math.max(0, getX() - this.camWidth*0.375f/XscaleVal);//max from 0
			this.destinationX = getX() - random.nextFloat()*(getX() - this.leftX);
			this.rightX = Math.min((tankWidth - getWidth())/XscaleVal, this.destinationX + this.camWidth*0.375f/XscaleVal);//max 3/8 rightwards
			this.nextX = random.nextFloat()*(this.rightX - this.destinationX) + this.destinationX;
		}
		if(!this.tankZoneAbove && this.preferredTankZone >= 0.85f) {
			//Bottom-dwelling fish stay at their height
			this.destinationY = getY();
			this.nextY = getY();
		} else {
			// getY() + extraRangeTop equals topY, so destinationY is uniform in [topY, bottomY):
			// within a quarter camera height above or below, clamped to the camera. For example,
			// camHeight 480, YscaleVal 1 and y 50 give extraRangeTop -50, topY 0 and bottomY 170
			// (for short sprites).
			float extraRangeTop = Math.max(-getY(), -(camHeight*0.25f/this.YscaleVal));
			this.bottomY = Math.min(camHeight*0.25f/this.YscaleVal + this.getY(), (camHeight - getHeight())/this.YscaleVal);//min camheight*0.25 from new position
			this.topY = Math.max(this.getY() - camHeight*0.25f/this.YscaleVal, 0);//max camheight*0.25 from new position
			this.destinationY = random.nextFloat()*(this.bottomY - this.topY) + this.getY() + extraRangeTop; //Account for clamping by adding offset so it can only go back so far
			//Fixed second movement
			float dextraRangeTop = Math.max(-this.destinationY, -(camHeight*0.25f/this.YscaleVal));
			this.bottomY = Math.min(camHeight*0.25f/this.YscaleVal + this.destinationY, (camHeight - getHeight())/this.YscaleVal);//min camheight*0.25 from new position
			this.topY = Math.max(this.destinationY - camHeight*0.25f/this.YscaleVal, 0);//max camheight*0.25 from new position
			this.nextY = random.nextFloat()*(this.bottomY - this.topY) + this.destinationY + dextraRangeTop; //Account for clamping by adding offset so it can only go back so far
		}
		// Factor 4 makes the push four times as fast as normal swimming.
		this.addMoveFunction(4);
		
	}
	
	/**
	 * Duration is distance / (speed × pFactor), so 200 px at speed 50 with factor 4 takes 1 s. The
	 * current moveFinishedListener is captured here, so reassigning the field afterwards affects
	 * only later moves. flipped is true when heading right. When destinationX equals getX()
	 * nothing is registered and no finish listener fires.
	 */
	public void addMoveFunction(float pFactor) {
		float euclideanDistance = (float)Math.sqrt( Math.pow(this.destinationX - getX(), 2f) + Math.pow(this.destinationY - getY(), 2f) );
		float timeTaken = euclideanDistance/(this.speed * pFactor);
		if(this.destinationX < getX()) {//Go left
			this.flipped = false;
			super.setFlippedHorizontal(this.flipped);
			super.registerEntityModifier(new ParallelEntityModifier(this.moveFinishedListener,
						new MoveModifier(timeTaken,
								getX(), this.destinationX,
								getY(), this.destinationY, EaseSineInOut.getInstance())));
		} else if(this.destinationX > getX()) {//Go right
			this.flipped = true;
			super.setFlippedHorizontal(this.flipped);
			super.registerEntityModifier(new ParallelEntityModifier(this.moveFinishedListener,
					new MoveModifier(timeTaken,
							getX(), this.destinationX,
							getY(), this.destinationY, EaseSineInOut.getInstance())));
		}
	}
	
	
	/**
	 * eating stays true until the approach ends. Only foods listed in eatsFood lead to the
	 * temporary glow. Duration comes from the caller, not from speed.
	 */
	public void eatFood(float pX, float pY, float pDuration, float foodWidth, String foodID) {
		if(this.tempGlow) { //remove temporary glow colour
			this.tempGlow = false;
			if(!this.glowing) this.clearGlow(); 
		}
		
		this.eating = true;
		
		if(this.eatsFood.contains(foodID)) {
			//Preferred food: glow after eating
			this.moveFinishedListener = new IEntityModifierListener() {
				@Override public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					Fish.this.eating = false;
					Fish.this.setGlowingMovement();
				}
			};
		} else { //Just consume, then go back to random movement
			this.moveFinishedListener = new IEntityModifierListener() {
				@Override public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
					Fish.this.eating = false;
					Fish.this.setRandomMovement();
				}
			};
		}
		//Swim quickly to it
		if(pX > getX()) { //Food is to the right
			this.flipped = true;
			super.setFlippedHorizontal(this.flipped);
			BPDebug.log("PDURATION A " + pDuration);
			super.registerEntityModifier(new ParallelEntityModifier(
				this.moveFinishedListener, 
				new MoveModifier(pDuration, getX(), pX - getWidth()*0.75f + 0.2f*foodWidth, getY(), pY, EaseSineInOut.getInstance())
			));
		} else { //Food is to the left
			this.flipped = false;
			super.setFlippedHorizontal(this.flipped);
			BPDebug.log("PDURATION A " + pDuration);
			super.registerEntityModifier(new ParallelEntityModifier(
					this.moveFinishedListener, 
					new MoveModifier(pDuration, getX(), pX - getWidth()*0.25f + 0.80f*foodWidth, getY(), pY, EaseSineInOut.getInstance())
				));
		}
	}

	
	/**
	 * Swims to a random spot while tempGlow makes onManagedUpdate pulse the colour.
	 */
	public void setGlowingMovement() {
		//Random movement while glowing temporarily
		this.moveFinishedListener = new IEntityModifierListener() {
			@Override public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				Fish.this.setRandomMovement();
			}
		};
		
		
		//Alpha tracker ends the temporary glow
		IEntityModifierListener glowFinishListener = new IEntityModifierListener() {
			@Override public void onModifierStarted(
					IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override public void onModifierFinished(
					IModifier<IEntity> pModifier, IEntity pItem) {
				Fish.this.tempGlow = false;
				if(!Fish.this.glowing) Fish.this.clearGlow();
			}
		};
		
		this.tempGlow = true;
		this.destinationX = random.nextFloat()*(tankWidth - getWidth())/this.XscaleVal;
		//Vertical movement dependent upon tankzone
		if(tankZoneAbove) {
			this.destinationY = random.nextFloat()*(this.camHeight*this.preferredTankZone - getHeight())/this.YscaleVal; //0 to bounds
		} else {
			this.destinationY = (random.nextFloat()*(this.camHeight*(1f-this.preferredTankZone) - getHeight()) + this.camHeight*this.preferredTankZone)/this.YscaleVal;
		}
		float euclideanDistance = (float)Math.sqrt( Math.pow(this.destinationX - getX(), 2f) + Math.pow(this.destinationY - getY(), 2f) );
		float timeTaken = euclideanDistance/(this.speed);
		if(this.destinationX < getX()) {//Go left
			this.flipped = false;
			super.setFlippedHorizontal(this.flipped);
			// The AlphaModifier keeps alpha at 1, so it only times the temporary glow. It ends at
			// the move's duration or 2.2 s, whichever is sooner, then clears the glow; the move's
			// end restarts random movement.
			super.registerEntityModifier(new ParallelEntityModifier(
						new AlphaModifier(Math.min(timeTaken,2.2f), 1.0f, 1.0f, glowFinishListener),
						new MoveModifier(timeTaken,
								getX(), this.destinationX,
								getY(), this.destinationY, this.moveFinishedListener, EaseSineInOut.getInstance())));
		} else if(this.destinationX > getX()) {//Go right
			this.flipped = true;
			super.setFlippedHorizontal(this.flipped);
			super.registerEntityModifier(new ParallelEntityModifier(
						new AlphaModifier(Math.min(timeTaken,2.2f), 1.0f, 1.0f, glowFinishListener),
						new MoveModifier(timeTaken,
								getX(), this.destinationX,
								getY(), this.destinationY, this.moveFinishedListener, EaseSineInOut.getInstance())));
		}
	}

	

	public void setGlow() {
		this.glowing = true;
	}
	
	/**
	 * This also clears glowing, so callers ending a temporary glow check !glowing first to keep a
	 * permanent one.
	 */
	public void clearGlow() {
		this.glowing = false;
		this.setColor(1.0f,1.0f,1.0f);
		this.setAlpha(1.0f);
	}
	
	public boolean isGlowing() { return this.glowing; }
	
	
	//Rotates around the Y axis, with culling disabled while drawing
	@Override
	protected void applyRotation(final GL10 pGL)
	{
		// Culling is off while rotating about Y, so the sprite still draws when turned past 90°
		// and shows its back face. drawVertices turns culling on again after drawing.
		GLHelper.disableCulling(pGL);
		final float rotation = this.mRotation;

		if(rotation != 0)
		{
			final float rotationCenterX = this.mRotationCenterX;
			final float rotationCenterY = this.mRotationCenterY;

			pGL.glTranslatef(rotationCenterX, rotationCenterY, 0);
			// Rotation is about the Y axis, not Z, so the sprite turns in depth about its rotation
			// centre.
			pGL.glRotatef(rotation, 0, 1, 0);
			pGL.glTranslatef(-rotationCenterX, -rotationCenterY, 0);
		}
	}

	@Override
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		super.drawVertices(pGL, pCamera);
		GLHelper.enableCulling(pGL);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		//Pulse the colour while glowing
		if(this.glowing || this.tempGlow) {
			// rgbMul wraps in [0, 3), so rgbVal runs from 2.0 down to 0.5 and back every 3/1.4 ≈
			// 2.14 s. For example, rgbMul 0 gives 2.0 and rgbMul 1.5 gives 0.5.
			this.rgbMul += 1.4f*pSecondsElapsed;
			this.rgbMul %= 3;
			float rgbVal = (0.5f + Math.abs(this.rgbMul - 1.5f));
			this.setColor(rgbVal, rgbVal, rgbVal);
			this.setAlpha(10f);
		}
	}
	
}
