package com.minetia.aquapets.game;

import org.anddev.andengine.d.b_2;

import java.util.Random;

/**
 * Animated sprite that swims toward surfaceY, then is parked at -100, -100 with its paused flag
 * cleared.
 */
public class SwimmingFish extends TileAnimationSprite {
    // ===========================================================
    // Fields
    // ===========================================================
    private boolean paused;
    private float surfaceY;
    /*
        Field used to hand the overshooting distance to the spawn listener
    */
    float overshoot;


    // ===========================================================
    // Constructors
    // ===========================================================
    public SwimmingFish(final float pX, final float pY, final float pSurfaceY,
                        org.anddev.andengine.f.c.d.c pTextureRegion, float pTilesRight,
                        float pTilesDown, boolean pIsDestroyedOnAnimationComplete) {
        super(pX, pY, pTextureRegion, pTilesRight, pTilesDown, pIsDestroyedOnAnimationComplete);
        surfaceY = pSurfaceY;
    }

    // ===========================================================
    // Getters and Setters
    // ===========================================================
    public void setLocation(float pX, float pY) {
        J = pX;
        K = pY;
    }

    /**
     * Returns the paused flag, not a frame index. It is true from swim() until exitListener runs.
     */
    public boolean currentFrameIndex() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


    // ===========================================================
    // Methods
    // ===========================================================
    public void swim(float velocity) {
        // Only exitListener clears this flag again.
        this.setPaused(true);
        // Example: surfaceY 300, j() 100 and v() 50 give a rise of 15.
        float rise = (surfaceY - this.j() - this.v()) / 10f;
        // The surface branch runs when rise is below velocity. Otherwise the fish exits straight
        // from the move further along y.
        if (rise < velocity) {
            // Example: velocity 20 and rise 15 give an overshoot of 5.
            overshoot = velocity - rise;        //read by the spawn listener when it chains
                                                //   the exit modifier
            //target is the surface; the spawn listener then chains the exit
            Random r = new Random();
            this.k();
            // The move takes exactly the time needed to reach the surface.
            float velX = rise;
            this.a(new org.anddev.andengine.d.a.i(spawnListener,
                            new org.anddev.andengine.d.a.j(velX, 0f, r.nextFloat() * 100f, org.anddev.andengine.g.a.a.b.a()),
                            new org.anddev.andengine.d.a.a_2(velX, 1f, .8f, org.anddev.andengine.g.a.a.a_2.a()),
                            new org.anddev.andengine.d.a.k(velX, 1f, 1.2f),
                            new org.anddev.andengine.d.a.f(velX, this.i(), this.i(), this.j(), surfaceY - this.v(), org.anddev.andengine.g.a.a.a_2.a())
                    )
            );
        } else {
            this.k();
            //target lies 10 * velX further along y, never past the surface
            Random r = new Random();
            float velX = Math.min(rise, Math.max(velocity, (r.nextFloat() * 3f) + .5f));
            this.a(new org.anddev.andengine.d.a.i(exitListener,
                            new org.anddev.andengine.d.a.j(velX, 0f, r.nextFloat() * 100f, org.anddev.andengine.g.a.a.b.a()),
                            new org.anddev.andengine.d.a.a_2(velX, 1f, .8f, org.anddev.andengine.g.a.a.a_2.a()),
                            new org.anddev.andengine.d.a.k(velX, 1f, 1.2f),
                            new org.anddev.andengine.d.a.f(velX, this.i(), this.i(), this.j(), this.j() + (10f * velX), org.anddev.andengine.g.a.a.a_2.a())
                    )
            );
        }

    }


    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    /*
        Moves the fish out of sight and clears its paused flag
    */
    org.anddev.andengine.d.a.e exitListener = new org.anddev.andengine.d.a.e() {
        // Parks the sprite off screen. currentFrameIndex() reports false after this.
        @Override
        public void a(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {
            //Move the fish out of sight and clear its paused flag
            setLocation(-100f, -100f);
            setPaused(false);
        }

        @Override
        public void b(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {
            //NOT USED
        }
    };

    /*
        Chains a modifier lasting the overshoot time that carries the exit listener
     */
    private org.anddev.andengine.d.a.e spawnListener = new org.anddev.andengine.d.a.e() {
        @Override
        public void a(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {
            // Reads overshoot as set by the most recent swim call. A swim started before this
            // fires overwrites it.
            SwimmingFish.this.a(new org.anddev.andengine.d.a.f(overshoot, i(), i(), j(), j(), exitListener, org.anddev.andengine.g.a.a.a_2.a()));
        }

        @Override
        public void b(org.anddev.andengine.g.a.e<b_2> modifier, b_2 entity) {
            //NOT USED
        }
    };
}
