// Plain stand-in for AndEngine, written from the app's calls: a texture is only its size.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load();
}
