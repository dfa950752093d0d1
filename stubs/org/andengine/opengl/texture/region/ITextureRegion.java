// Plain stand-in for AndEngine, written from the app's calls: a region is only its size.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
