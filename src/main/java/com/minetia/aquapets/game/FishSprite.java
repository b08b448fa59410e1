/*
 * Moves a fish sprite around a tank. Each behavior writes a destination into posX and posY, and
 * for later legs into targetX and targetY. It then sets the modifier whose a callback picks the
 * next step and starts the move through moveTo or this.a. wander repeats itself after each move,
 * while drift, dash and swimTo run one to three legs and then fall back to wander or startSwim.
 * The held and pending flags are shared: every behavior except startSwim clears pending first, and
 * while either flag is set the per-frame update pulses the b and g values that release sets back
 * to 1.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.minetia.aquapets.utilities.Logger;

import org.anddev.andengine.d.b_2;

public class FishSprite extends TileAnimationSprite
{
	/**
	 * moveTo divides distance by speed times its multiplier, so a larger speed gives shorter
	 * moves.
	 */
	public float             speed;

	public float             posX;
	public float             posY;
	/**
	 * Splits the tank height: floor-bound fish pick y in [0, tankHeight*depthRatio - v()], others
	 * in [tankHeight*depthRatio, tankHeight - v()], both then divided by yScale.
	 */
	public float             depthRatio;
	public boolean           floorBound;

	public boolean           facingRight;
	public boolean           dashing;
	public float             minX;
	public float             maxX;
	public float             minY;
	public float             maxY;
	/**
	 * Kept in [0, 3) by the per-frame update, where it drives the pulse while held or pending.
	 */
	private float            wobblePhase;

	public float             burstDistance;
	public float             tankHeight;
	public float             tankWidth;
	public float             scale;
	public float             yScale;

	/**
	 * Destination of a later leg; the drift and dash callbacks copy it into posX and posY before
	 * moving again.
	 */
	public float             targetX;
	public float             targetY;

	boolean                  held;
	public boolean           approaching;
	public int               fishType;
	public String            fishId;
	/**
	 * Set by startSwim and cleared when its end callback runs or when any other behavior starts.
	 */
	boolean                  pending;

	public ArrayList<String> likedItems;

	/**
	 * One generator shared by every fish.
	 */
	static final Random      random = new Random();
	/**
	 * Replaced by each behavior before it moves; moveTo hands the current one to the engine, so
	 * its a callback decides what follows that move.
	 */
	org.anddev.andengine.d.a.e modifier;

	public FishSprite(float pX, float pY, org.anddev.andengine.f.c.d.c mRegion, float pScale, float pSpeed, float pDepthRatio, boolean pFloor,
			float pBurstDistance, float pTankHeight, float pTankWidth, float pScaleX, float pScaleY, boolean pAutoUpdate, int pFishType,
			String pFishId, boolean pHeld, ArrayList<String> pFavoriteItems)
	{
		super(pX, pY, mRegion, pScale, (pTankWidth / 2), pAutoUpdate);

		// e.g. pScale 1.0 keeps pSpeed, 2.0 gives 1.25 times pSpeed and 0.5 gives 0.875 times.
		speed = pSpeed * (1.0f + 0.25f * (pScale - 1.0f));

		depthRatio = pDepthRatio;
		floorBound = pFloor;

		burstDistance = pBurstDistance;
		tankHeight = pTankHeight;
		tankWidth = pTankWidth;

		scale = pScaleX;
		yScale = pScaleY;

		fishType = pFishType;
		fishId = pFishId;

		likedItems = new ArrayList<String>(pFavoriteItems);

		// Flags are reset before the optional hold, so the held value set by hold is not cleared
		// afterward.
		currentFrameIndex();

		if (pHeld)
			hold();
	}

	public void currentFrameIndex()
	{
		facingRight = false;
		dashing = false;
		approaching = false;
		held = false;
		// Starting at 1.0 gives a first pulse value of 0.5 + |1.0 - 1.5| = 1.0.
		wobblePhase = 1.0f;
	}

	public void wander()
	{
		dashing = false;

		// A new behavior ends a startSwim pulse; release runs only when not held, so a held fish
		// keeps held and keeps pulsing.
		if (pending)
		{
			pending = false;
			if (!held)
				release();
		}

		// Its a callback calls wander again, so wandering repeats after each completed move.
		modifier = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
			}

			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
				wander();
			}
		};

		// e.g. tankWidth 800, d_() 100 and scale 1 give posX in [0, 700).
		posX = (random.nextFloat() * (tankWidth - d_()) / scale);

		if (floorBound)
			posY = random.nextFloat() * (tankHeight * depthRatio - v()) / yScale;
		else
			posY = ((random.nextFloat() * (tankHeight * (1.0f - depthRatio) - v())) + tankHeight * depthRatio) / yScale;

		// If posX equals i() exactly, moveTo starts nothing and this chain stops.
		moveTo(1.0f);
	}

	/**
	 * Moves in two legs: first a short step from the i(), j() point toward the previous posX/posY,
	 * then to a jittered point near the click, and then it wanders.
	 */
	public void drift(float pClickX, float pClickY, float pCamPosition)
	{
		dashing = false;

		if (pending)
		{
			pending = false;
			if (!held)
				release();
		}

		modifier = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
			}

			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
				posX = targetX;
				posY = targetY;

				modifier = new org.anddev.andengine.d.a.e()
				{
					@Override
					public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
					{
					}

					@Override
					public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
					{
						wander();
					}
				};

				moveTo(1.0f);
			}
		};

		// The fraction lies in [0.05, 0.30); e.g. i() 100, old posX 300 and fraction 0.2 give posX
		// 140.
		float pReduction = 0.25f * random.nextFloat() + 0.05f;

		posX = (posX - i()) * pReduction + i();
		posY = (posY - j()) * pReduction + j();

		// Fish that are floor-bound or have depthRatio below 0.85 follow the click on both axes;
		// the rest react only to clicks with pClickY above tankHeight*0.85 and keep their current
		// j() as targetY, and otherwise they wander.
		if (floorBound || depthRatio < 0.85f)
		{
			// Compares the click with i() shifted by the camera term offsetScale*(pCamPosition -
			// originX), and a click to the right also subtracts d_(). Jitter is ±8 in x and ±4 in
			// y; e.g. pClickX 400, scale 1 and a zero camera term give 392 to 408 before d_() is
			// taken off.
			if (pClickX / scale > i() + (offsetScale * (pCamPosition - originX)))
				targetX = ((pClickX - 8.0f + random.nextFloat() * 16.0f) / scale) - d_() - (offsetScale * (pCamPosition - originX));
			else
				targetX = ((pClickX - 8.0f + random.nextFloat() * 16.0f) / scale) - (offsetScale * (pCamPosition - originX));

			targetY = (pClickY - 4.0f + random.nextFloat() * 8.0f) / yScale;

			moveTo(1.0f);
		}
		else
		{
			if (pClickY <= tankHeight * 0.85f)
			{
				wander();
			}
			else
			{
				if (pClickX / scale > i() + (offsetScale * (pCamPosition - originX)))
					targetX = ((pClickX - 8.0f + random.nextFloat() * 16.0f) / scale) - d_() - (offsetScale * (pCamPosition - originX));
				else
					targetX = ((pClickX - 8.0f + random.nextFloat() * 16.0f) / scale) - (offsetScale * (pCamPosition - originX));

				targetY = j();

				moveTo(1.0f);
			}
		}
	}

	/**
	 * Runs three legs at four times speed, then wanders with dashing cleared. A negative pExpected
	 * starts with a leg to the right of i(), otherwise to the left, and the second leg turns back.
	 * Each x step spans at most burstDistance*0.375/scale (e.g. burst 200 at scale 1 gives 75) and
	 * is clamped to [0, (tankWidth - d_())/scale].
	 */
	public void dash(float pExpected)
	{
		dashing = true;

		if (pending)
		{
			pending = false;
			if (!held)
				release();
		}

		modifier = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
			}

			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
				modifier = new org.anddev.andengine.d.a.e()
				{
					@Override
					public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
					{
					}

					@Override
					public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
					{
						posX = targetX;
						posY = targetY;

						modifier = new org.anddev.andengine.d.a.e()
						{
							@Override
							public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
							{
							}

							@Override
							public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
							{
								dashing = false;

								wander();
							}
						};

						moveTo(4.0f);
					}
				};

				posX = targetX;
				posY = targetY;

				// facingRight still holds the first leg's direction here, because the moveTo below
				// runs afterward, so the third leg heads the same way as the first.
				if (!facingRight)
				{
					minX = Math.max(0, posX - (burstDistance * 0.375f / scale));
					targetX = posX - random.nextFloat() * (posX - minX);
				}
				else
				{
					maxX = Math.min((tankWidth - d_()) / scale, posX + (burstDistance * 0.375f / scale));
					targetX = random.nextFloat() * (maxX - posX) + posX;
				}

				if (floorBound || depthRatio < 0.85f)
				{
					float range = 0.25f;

					float pMinY = Math.max(-posY, -(tankHeight * range / yScale));
					maxY = Math.min((tankHeight * range / yScale) + posY, (tankHeight - v()) / yScale);
					minY = Math.max(posY - (tankHeight * range / yScale), 0);
					targetY = pMinY + (random.nextFloat() * (maxY - minY) + posY);
				}
				else
				{
					targetY = j();
				}

				moveTo(4.0f);
			}
		};
		if (pExpected < 0)
		{
			maxX = Math.min((tankWidth - d_()) / scale, i() + (burstDistance * 0.375f / scale));
			posX = random.nextFloat() * (maxX - i()) + i();
			minX = Math.max(0, posX - (burstDistance * 0.375f / scale));
			targetX = posX - random.nextFloat() * (posX - minX);
		}
		else
		{
			minX = Math.max(0, i() - (burstDistance * 0.375f / scale));
			posX = i() - random.nextFloat() * (i() - minX);
			maxX = Math.min((tankWidth - d_()) / scale, posX + (burstDistance * 0.375f / scale));
			targetX = random.nextFloat() * (maxX - posX) + posX;
		}

		if (floorBound || depthRatio < 0.85f)
		{
			float range = 0.25f;

			// pMinY equals minY - j(), so posY is uniform in [minY, maxY]; e.g. tankHeight 400,
			// yScale 1, j() 50 and v() 40 give minY 0, maxY 150 and posY in [0, 150). The same
			// bounds around posY then pick targetY.
			float pMinY = Math.max(-j(), -(range * tankHeight / yScale));
			maxY = Math.min(range * tankHeight / yScale + j(), (tankHeight - v()) / yScale);
			minY = Math.max(j() - (range * tankHeight / yScale), 0);
			posY = pMinY + (random.nextFloat() * (maxY - minY) + j());

			pMinY = Math.max(-posY, -(range * tankHeight / yScale));
			maxY = Math.min(range * tankHeight / yScale + posY, (tankHeight - v()) / yScale);
			minY = Math.max(posY - (range * tankHeight / yScale), 0);
			targetY = pMinY + (random.nextFloat() * (maxY - minY) + posY);
		}
		else
		{
			// Other fish keep their current height through the dash.
			posY = j();
			targetY = j();
		}

		moveTo(4.0f);
	}

	// Moves towards (posX, posY); the argument multiplies the base speed
	public void moveTo(float modifier)
	{
		//v = d / t
		//t = duration = d / v

		//d = sqrt((x2 - x1)^2 + (y2 - y1)^2)
		float distance = (float) Math.sqrt(Math.pow((posX - i()), 2) + Math.pow((posY - j()), 2));

		// e.g. distance 200, speed 50 and multiplier 4 give 1 second.
		float duration = distance / (speed * modifier);

		// A posX equal to i() matches neither branch, so no move is registered and the callback of
		// this.modifier never runs.
		if (posX < i())
		{
			facingRight = false;

			b(facingRight);

			// The parameter shadows the field, so this.modifier names the chained callback.
			this.a(new org.anddev.andengine.d.a.i(this.modifier, new org.anddev.andengine.d.a.g(duration, i(), posX,
					org.anddev.andengine.g.a.a.c.a()), new org.anddev.andengine.d.a.h(
					duration, j(), posY, org.anddev.andengine.g.a.a.e.a())));
		}
		else if (posX > i())
		{
			facingRight = true;
			b(facingRight);

			this.a(new org.anddev.andengine.d.a.i(this.modifier, new org.anddev.andengine.d.a.g(duration, i(), posX,
					org.anddev.andengine.g.a.a.c.a()), new org.anddev.andengine.d.a.h(
					duration, j(), posY, org.anddev.andengine.g.a.a.e.a())));
		}
	}

	/**
	 * Moves to (pOriginX, pOriginY) over the given pDuration rather than a speed-based time;
	 * afterward a fish whose likedItems contains itemName runs startSwim and the others wander,
	 * and approaching stays true until then.
	 */
	public void swimTo(float pOriginX, float pOriginY, float pDuration, float distanceScalar, String itemName)
	{
		if (pending)
		{
			pending = false;
			if (!held)
				release();
		}

		approaching = true;

		if (likedItems.contains(itemName))
		{
			modifier = new org.anddev.andengine.d.a.e()
			{
				@Override
				public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
				{
				}

				@Override
				public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
				{
					approaching = false;
					startSwim();
				}
			};
		}
		else
		{
			modifier = new org.anddev.andengine.d.a.e()
			{
				@Override
				public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
				{
				}

				@Override
				public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
				{
					approaching = false;
					wander();
				}
			};
		}

		// Unlike moveTo, an equal x falls into the left branch, so a move always starts. Facing
		// right it stops at pOriginX - 0.75*d_() + 0.2*distanceScalar; facing left it stops at
		// pOriginX - 0.25*d_() + 0.8*distanceScalar.
		if (pOriginX > i())
		{
			facingRight = true;
			b(facingRight);

			Logger.logInfo("PDURATION A " + pDuration, new Object[]
			{});

			this.a(new org.anddev.andengine.d.a.i(modifier, new org.anddev.andengine.d.a.g(pDuration, i(), pOriginX - (d_() * 0.75f)
					+ (0.2f * distanceScalar), org.anddev.andengine.g.a.a.c.a()), new org.anddev.andengine.d.a.h(
					pDuration, j(), pOriginY, org.anddev.andengine.g.a.a.e.a())));
		}
		else
		{
			facingRight = false;
			b(facingRight);

			Logger.logInfo("PDURATION A " + pDuration, new Object[]
			{});

			this.a(new org.anddev.andengine.d.a.i(modifier, new org.anddev.andengine.d.a.g(pDuration, i(), pOriginX - (d_() * 0.25f)
					+ (0.8f * distanceScalar), org.anddev.andengine.g.a.a.c.a()), new org.anddev.andengine.d.a.h(
					pDuration, j(), pOriginY, org.anddev.andengine.g.a.a.e.a())));
		}
	}

	/**
	 * Sets pending and swims at base speed to a random point picked as in wander. endModifier, on
	 * an a_2 entry lasting min(duration, 2.2) seconds, ends the pulse, and modifier, on the x
	 * entry, starts wander. If posX equals i(), no move starts and pending stays set until another
	 * behavior clears it.
	 */
	public void startSwim()
	{
		org.anddev.andengine.d.a.e endModifier = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
			}

			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
				pending = false;
				if (!held)
					release();
			}
		};
		modifier = new org.anddev.andengine.d.a.e()
		{
			@Override
			public void b(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
			}

			@Override
			public void a(org.anddev.andengine.g.a.e<b_2> pEntityModifier, b_2 pEntity)
			{
				wander();
			}
		};

		pending = true;

		//		Pick a random position in the tank
		posX = (random.nextFloat() * (tankWidth - d_()) / scale);

		if (floorBound)
			posY = random.nextFloat() * (tankHeight * depthRatio - v()) / yScale;
		else
			posY = ((random.nextFloat() * (tankHeight * (1.0f - depthRatio) - v())) + tankHeight * depthRatio) / yScale;

		//d = sqrt((x2 - x1)^2 + (y2 - y1)^2)
		float distance = (float) Math.sqrt(Math.pow((posX - i()), 2) + Math.pow((posY - j()), 2));

		float duration = distance / (speed);

		if (posX < i())
		{
			this.facingRight = false;

			b(this.facingRight);

			this.a(new org.anddev.andengine.d.a.i(new org.anddev.andengine.d.a.a_2(Math.min(duration, 2.2f), 1.0f, 1.0f, endModifier),
					new org.anddev.andengine.d.a.g(duration, i(), posX, modifier, org.anddev.andengine.g.a.a.c.a()),
					new org.anddev.andengine.d.a.h(duration, j(), posY, org.anddev.andengine.g.a.a.e.a())));

		}
		else if (posX > i())
		{
			this.facingRight = true;

			b(this.facingRight);

			this.a(new org.anddev.andengine.d.a.i(new org.anddev.andengine.d.a.a_2(Math.min(duration, 2.2f), 1.0f, 1.0f, endModifier),
					new org.anddev.andengine.d.a.g(duration, i(), posX, modifier, org.anddev.andengine.g.a.a.c.a()),
					new org.anddev.andengine.d.a.h(duration, j(), posY, org.anddev.andengine.g.a.a.e.a())));
		}
	}

	public void hold()
	{
		held = true;
	}

	public void release()
	{
		held = false;
		// Sets the values pulsed by the per-frame update back to 1.0.
		b(1.0f, 1.0f, 1.0f);
		g(1.0f);
	}

	public boolean isHeld()
	{
		return held;
	}

	@Override
	protected void a(final GL10 pGL)
	{
		org.anddev.andengine.f.d.b.i(pGL);

		final float rotation = this.L;
		// When L is nonzero, translates to (M, N), rotates by L degrees about the y axis and
		// translates back, so the turn pivots on that point; zero skips this matrix work.
		if (rotation != 0)
		{
			final float rotationCenterX = this.M;
			final float rotationCenterY = this.N;

			pGL.glTranslatef(rotationCenterX, rotationCenterY, 0);
			pGL.glRotatef(rotation, 0, 1, 0);
			pGL.glTranslatef(-rotationCenterX, -rotationCenterY, 0);
		}
	}

	@Override
	protected void b(GL10 pGL, org.anddev.andengine.c.a.a_2 pGLState)
	{
		super.b(pGL, pGLState);

		org.anddev.andengine.f.d.b.h(pGL);
	}

	@Override
	protected void a(float pSecondsElapsed)
	{
		super.a(pSecondsElapsed);

		if (held || pending)
		{
			// wobblePhase grows 1.4 per second and wraps at 3, a period of about 2.14 seconds.
			wobblePhase += pSecondsElapsed * 1.4f;
			wobblePhase = wobblePhase % 3.0f;

			// pOffset runs from 2.0 at phase 0 down to 0.5 at phase 1.5 and back up to 2.0.
			float pOffset = 0.5f + Math.abs(wobblePhase - 1.5f);

			b(pOffset, pOffset, pOffset);
			g(10.0f);
		}
	}
}
