// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: AssetBitmapTextureAtlasSource (size read from the asset image; a missing asset is 32x32). It draws nothing.
package org.anddev.andengine.f.c.a.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class a_2 implements org.anddev.andengine.f.c.a.a.a.b {
	static final int DEFAULT_SIZE = 32;

	private int width = DEFAULT_SIZE, height = DEFAULT_SIZE;

	public a_2(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, o);
				if (o.outWidth > 0 && o.outHeight > 0) {
					width = o.outWidth;
					height = o.outHeight;
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// missing asset: the default size
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
