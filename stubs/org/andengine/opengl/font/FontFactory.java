// Plain stand-in for AndEngine, written from the app's calls: the create overloads the app calls.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class FontFactory {
	/**
	 * In each overload only the size is kept; AndEngine builds the font's texture from the other
	 * arguments.
	 */
	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			TextureOptions pTextureOptions, float pSize, boolean pAntiAlias, int pColor) {
		return new Font(pSize);
	}

	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			Typeface pTypeface, float pSize, int pColor) {
		return new Font(pSize);
	}

	public static Font create(FontManager pFontManager, TextureManager pTextureManager, int pTextureWidth, int pTextureHeight,
			TextureOptions pTextureOptions, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
		return new Font(pSize);
	}
}
