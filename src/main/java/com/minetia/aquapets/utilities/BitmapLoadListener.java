/*
 * Callback pair that reports either a loaded Bitmap or the exception that stopped loading.
 */
package com.minetia.aquapets.utilities;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
	void onBitmapLoaded (Bitmap b);
	void onError (Exception e);
}
