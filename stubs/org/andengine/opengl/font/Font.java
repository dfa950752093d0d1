// Plain stand-in for AndEngine, written from the app's calls: a font only keeps its size; no glyphs are made.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	public Font(float pSize) {
		mSize = pSize;
	}

	public void load() {
	}

	public float getSize() {
		return mSize;
	}

	public float getLineHeight() {
		return mSize;
	}
}
