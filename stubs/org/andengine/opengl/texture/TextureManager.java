// Plain stand-in for AndEngine, written from the app's calls: a type only; textures are not managed.
package org.andengine.opengl.texture;

public class TextureManager {
}
