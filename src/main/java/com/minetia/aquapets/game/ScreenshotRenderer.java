package com.minetia.aquapets.game;

import android.graphics.Bitmap;

import com.minetia.aquapets.utilities.Logger;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds at most one pending capture request. a_ performs it and then clears the flag.
 */
public class ScreenshotRenderer extends org.anddev.andengine.d.a_2
{	private boolean pending = false;
	private int x;
	private int y;
	private int width;
	private int height;
	
	private CaptureCallback listener;
	
	/**
	 * A read error goes to onCaptureFailed. pending is cleared either way, so each request runs
	 * once.
	 */
	@Override
	public void a_(GL10 gl, org.anddev.andengine.c.a.a_2 pRenderableChangeable)
	{	if ( this.pending )
		{	try
			{	Bitmap newScreen = readPixels(this.x,this.y,this.width,this.height, gl);
				listener.onCaptured(newScreen);
			}
			catch ( Exception e )
			{	listener.onCaptureFailed(e);
			}//catch
			this.pending = false;
		}//if
	}//a_
	
	@Override
	protected void a(float pSecondsElapsed) 
	{
	}
	
	/**
	 * A new request made before the previous one runs replaces it, and only the newer callback
	 * fires.
	 */
	public void requestCapture(int x, int y, int width, int height, CaptureCallback listener)
	{	this.x=x;
		this.y=y;
		this.width = width;
		this.height = height;
		this.listener = listener;
		this.pending = true;
	}//requestCapture
	
	
	/** 
	 * Reads the OpenGL ES surface into a bitmap 
	 *  @param pX - left 
	 *  @param pY - offset from the bottom of the surface 
	 *  @param pWidth - width of the area to read 
	 *  @param pHeight - height of the area to read
	 */  
	private static Bitmap readPixels(int pX, int pY, int pWidth, int pHeight, GL10 pGL)  
	{  
	        // Reads from row 0 up to pY+pHeight, then skips the first pY rows. For example, pY 10,
	        // pHeight 100 and pWidth 50 read 110 rows, or 5500 ints.
	        int[] iat = new int[(pY + pHeight) * pWidth];  
	        IntBuffer ib = IntBuffer.wrap(iat);  
	        ib.position(0);  
	        pGL.glReadPixels(pX, 0, pWidth, pY + pHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
	        int[] ret = new int[pWidth * pHeight];  
	       
	        //flip vertically and swap the red and blue channels
	        for (int i = 0; i < pHeight; i++) 
	        {  
	                for (int j = 0; j < pWidth; j++) 
	                {  
	                        int pix = iat[(pY + i) * pWidth + j];  
	                        // Swaps bits 0-7 with bits 16-23 and keeps bits 8-15 and 24-31, so
	                        // 0xFF0000FF becomes 0xFFFF0000.
	                        int pb = (pix >> 16) & 0xff;  
	                        int pr = (pix << 16) & 0x00ff0000;  
	                        int pix1 = (pix & 0xff00ff00) | pr | pb;  
	                        // Row i counted from the bottom becomes row pHeight-1-i counted from
	                        // the top.
	                        ret[(pHeight - i - 1) * pWidth + j] = pix1;  
	                }  
	        }  
	        Bitmap bmp = null;
	        try
	        {	bmp = Bitmap.createBitmap(ret, pWidth, pHeight,Bitmap.Config.ARGB_8888);
	        }
	        catch( OutOfMemoryError oome )
	        {	bmp = Bitmap.createBitmap(ret, pWidth, pHeight,Bitmap.Config.RGB_565);
	        }//catch
	        catch ( Exception e )
	        {	Logger.logDebugException(e);
	        }//catch
	        return bmp;  
    }//readPixels  
	
        
}//class ScreenshotRenderer
