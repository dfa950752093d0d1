// Plain stand-in for AndEngine, written from the app's calls: takes the image's pixel size from its decoded bounds.
package org.andengine.opengl.texture.bitmap;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture implements ITexture {
	private final int mWidth, mHeight;

	public BitmapTexture(TextureManager pTextureManager, IInputStreamOpener pInputStreamOpener) throws IOException {
		int[] size = decodeSize(pInputStreamOpener.open());
		mWidth = size[0];
		mHeight = size[1];
	}

	/** Width and height of the image in the stream, which is closed afterwards. */
	public static int[] decodeSize(InputStream pInputStream) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(pInputStream, null, options);
		} finally {
			pInputStream.close();
		}
		return new int[] {options.outWidth, options.outHeight};
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void load() {
	}
}
