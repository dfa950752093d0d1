// Plain stand-in for AndEngine, written from the app's calls: a region made from an asset image takes the image's pixel size.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/** The path must be empty or end with "/". */
	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** As in the engine, a missing asset is logged and gives an empty region. */
	public static TextureRegion createFromAsset(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, Context pContext, String pAssetPath) {
		int[] size = {0, 0};
		try {
			size = BitmapTexture.decodeSize(pContext.getAssets().open(sAssetBasePath + pAssetPath));
		} catch (IOException e) {
			Debug.e("Failed loading asset: " + sAssetBasePath + pAssetPath, e);
		}
		return new TextureRegion(pBuildableBitmapTextureAtlas, size[0], size[1]);
	}
}
