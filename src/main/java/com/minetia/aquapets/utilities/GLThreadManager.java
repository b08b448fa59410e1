/*
 * A monitor that decides which GLRenderThread holds EGL, keeping the holder in glThread.eglOwner.
 * acquireEgl grants ownership when it is free or already the caller's; releaseOwner and
 * onThreadExit clear it only for the holder, and every call notifies waiters.
 */
package com.minetia.aquapets.utilities;

class GLThreadManager {
	
	final GLRenderThread glThread;
	
	GLThreadManager(GLRenderThread t)
	{
		glThread = t;
	}
	
    public synchronized void onThreadExit(GLRenderThread thread) {
        thread.exitRequested = true;
        if (glThread.eglOwner == thread) {
        	glThread.eglOwner = null;
        }
        notifyAll();
    }

    public synchronized boolean acquireEgl(GLRenderThread thread) 
    {
        if (glThread.eglOwner == thread || glThread.eglOwner == null) 
        {
        	glThread.eglOwner = thread;
            notifyAll();
            return true;
        }
        return false;
    }

	public synchronized void releaseOwner(GLRenderThread thread) {
		if (glThread.eglOwner == thread) {
        	glThread.eglOwner = null;
        }
        notifyAll();
	}
}
