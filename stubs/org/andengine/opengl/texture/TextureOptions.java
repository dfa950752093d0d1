// Plain stand-in for AndEngine, written from the app's calls: the filtering options the app names.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();
}
