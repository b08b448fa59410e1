/*
 * Runs a GL render loop on its own thread. guardedRun waits on managerLock until the thread is
 * resumed, has a surface, holds EGL and has a positive size, and either a frame is due or the mode
 * is continuous; it then draws outside the lock. Other threads steer it through setSurface,
 * setSize, onResume, onPause, setRenderMode and surfaceDestroyed, which change flags under
 * managerLock and call notifyAll. EGL ownership is taken with acquireEgl and given back by
 * releaseEgl through releaseOwner.
 */
package com.minetia.aquapets.utilities;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLRenderThread extends Thread {
	
	/**
	 * Set by GLThreadManager when EGL is granted, and cleared on release or thread exit; null
	 * while no thread holds it.
	 */
	GLRenderThread eglOwner;

    /**
     * Set when a frame has to be drawn even though the render mode is not continuous.
     */
    private boolean needsRender;

    /**
     * Used for synchronizing all GL threads.
     */
    private final GLThreadManager managerLock = new GLThreadManager(this);

    /**
     * Called in a fixed order from the draw branch: once with the config after EGL starts, then
     * with the size after each new surface, then with gl alone for each frame.
     */
    private final org.anddev.andengine.f.f.g renderer;

    public boolean exitRequested = false;
    private boolean sizeChanged = true;
    private boolean reinitRequested;
    /**
     * Starts true, so no frame is drawn until onResume clears it; while it is true, every pass of
     * the wait loop releases EGL.
     */
    public boolean releaseRequested = true;
    private boolean hasSurface;
    /**
     * Handshake with surfaceDestroyed: set once EGL has been released after the surface went away,
     * and cleared when a surface is back.
     */
    private boolean surfaceReleased;
    private boolean eglReady;
    private EglHelper eglHelper;
    private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    private int width = 0;
    private int height = 0;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    public SurfaceHolder surfaceHolder;
    private final GLSurfaceView.EGLConfigChooser configChooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory;
    private final GLSurfaceView.GLWrapper glWrapper;

    public GLRenderThread(org.anddev.andengine.f.f.g renderer, GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory windowSurfaceFactory, GLSurfaceView.GLWrapper glWrapper) {
        super();
        needsRender = true;
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.windowSurfaceFactory = windowSurfaceFactory;
        this.glWrapper = glWrapper;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());  
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            // Marks the thread as exiting and drops its EGL ownership, then wakes waiters, so a
            // caller blocked in surfaceDestroyed sees exitRequested and returns.
            managerLock.onThreadExit(this);
        }
    }

    /**
     * Does nothing unless eglReady, so a repeated call has no effect; every caller holds
     * managerLock.
     */
    private void releaseEgl() {
        if (eglReady) {
            eglReady = false;
            eglHelper.destroySurface();
            eglHelper.finish();
            managerLock.releaseOwner(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(configChooser, contextFactory,
                windowSurfaceFactory, glWrapper);
        boolean surfaceChanged = true;
        boolean createRenderer = true;
        GL10 gl = null;

        try {
            while (true) {
                if (isExiting()) {
                    return;
                }

                boolean createEglOnly;
                boolean createSurface;
                int w;
                int h;
                int drawWhat; // 1 for draw, 0 for running queued events

                // Flags are read and decided only under managerLock, and the chosen values are
                // copied into locals so the GL work below runs without holding it.
                synchronized (managerLock) {
                    createEglOnly = false;
                    while (true) {
                    	if (releaseRequested)
                    	{
                    		releaseEgl();
                    	}
                        if (!hasSurface) {
                            // Only the first pass after the surface is lost releases EGL and wakes
                            // surfaceDestroyed; later passes skip this.
                            if (!surfaceReleased) {
                                surfaceReleased = true;
                                releaseEgl();
                                managerLock.notifyAll();
                            }
                        } else if (!eglReady && managerLock.acquireEgl(this)) {
                        	createEglOnly = true;
                        	eglReady = true;
                        	eglHelper.start();
                        	needsRender = true;                          
                        }

                        if (exitRequested) {
                            return;
                        } else if (reinitRequested) {
                        	reinitRequested = false;
                        	drawWhat = 0;
                        	createSurface = false;
                        	w = 0;
                        	h = 0;
                        	break;
                        } else if (!releaseRequested && hasSurface && eglReady && width > 0 && height > 0 && (needsRender || (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) ) {
                            // okay, the values are valid
                            createSurface = sizeChanged;
                            // Width and height are copied together under the lock, so a concurrent
                            // setSize can't give the draw a mixed pair.
                            w = width;
                            h = height;
                            sizeChanged = false;

                            drawWhat = 1;
                            // Cleared so that RENDERMODE_WHEN_DIRTY draws once per request.
                            needsRender = false;

                            // A surface came back after an EGL release: the handshake flag is
                            // cleared, waiters are woken and a new window surface is forced.
                            if (hasSurface && surfaceReleased) {
                                surfaceReleased = false;
                                managerLock.notifyAll();
                                createSurface = true;
                            }

                            break;
                        } else {
                            // By design, this is the only place in a GLThread thread where we wait().
                            managerLock.wait();
                        }
                    }
                } 

                if (drawWhat == 1)
                {
	                if (createEglOnly)
	                {
	                	createSurface = true;
	                	createRenderer = true;
	                }

	                    if (createSurface) {
	                        gl = (GL10) eglHelper.createSurface(surfaceHolder);
	                        surfaceChanged = true;
	                    }
	
	                    if (createRenderer) {
	                        renderer.a(gl, eglHelper.config);
	                        createRenderer = false;
	                    }
	
	                    if (surfaceChanged) {
	                        renderer.a(gl, w, h);
	                        surfaceChanged = false;
	                    }
	
	                    if (w > 0 && h > 0) {
	                        renderer.a(gl);
	                        // After releaseEgl the next pass finds eglReady false, so acquireEgl
	                        // and createEglOnly redo the surface, config and size calls.
	                        if (!eglHelper.swapBuffers()) {
	                            // The context was lost, so EGL is dropped and rebuilt on the next pass.
	                            synchronized (managerLock) {
	                                releaseEgl();
	                            }
	                        }
	                    }
                }
                else
                {
                	 while (true) {
                        Runnable event = pollEvent();
                         if (event == null) {
                             break;
                         }
                         event.run();
                         if (isExiting()) {
                             return;
                         }
                     }
                }
            }           
            
        } finally {           
            synchronized (managerLock) {
                releaseEgl();         
            }
        }
    }

    private boolean isExiting() {
        synchronized (managerLock) {
            return exitRequested;
        }
    }

    /**
     * Accepts only values from RENDERMODE_WHEN_DIRTY to RENDERMODE_CONTINUOUSLY; only the switch
     * to continuous notifies, since only that can make a waiting thread draw.
     */
    public void setRenderMode(int renderMode) {
        if ( (GLSurfaceView.RENDERMODE_WHEN_DIRTY > renderMode) || (GLSurfaceView.RENDERMODE_CONTINUOUSLY < renderMode) ) {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized(managerLock) {
            this.renderMode = renderMode;
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                managerLock.notifyAll();
            }
        }
    }

    public void setSurface(SurfaceHolder holder) 
    {
    	// Assigned before the lock is taken; the render thread reads it only after seeing
    	// hasSurface under the same lock, so it sees this value.
    	surfaceHolder = holder;
    	synchronized (managerLock) 
    	{
    		hasSurface = true;
    		managerLock.notifyAll();
        }
    }

    /**
     * Blocks the caller until the render thread has released EGL for the lost surface, has died or
     * is exiting; an interrupt is kept as the interrupt status and the wait continues.
     */
    public void surfaceDestroyed() {
        synchronized (managerLock) {
            hasSurface = false;
            managerLock.notifyAll();
            while((!surfaceReleased) && isAlive() && !exitRequested) 
            {
                try {
                	managerLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onPause() {
        synchronized (managerLock) {
            releaseRequested = true;
            managerLock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (managerLock) {
        	// needsRender makes the first frame after resume draw even when the mode is not
        	// continuous.
        	releaseRequested = false;     
        	this.needsRender = true;
            managerLock.notifyAll();
        }
    }

    /**
     * A size of zero or below keeps the thread waiting; sizeChanged forces a new window surface on
     * the next draw.
     */
    public void setSize(int w, int h) {       
        synchronized (managerLock) {
            this.width = w;
            this.height = h;
            this.sizeChanged = true;
            managerLock.notifyAll();
        }     
    }

    /**
     * Takes from the head, so events run in the order they were queued, and returns null when the
     * queue is empty. It locks this thread object, not managerLock.
     */
    private Runnable pollEvent()
    {
    	Runnable rVal = null;
    	synchronized (this)
    	{
    		if (eventQueue.size() > 0)
    		{
    			rVal = eventQueue.remove(0);
    		}
    	}
    	
    	return rVal;
    }
}
