// Plain stand-in for AndEngine, written from the app's calls: a type only; fonts are not managed.
package org.andengine.opengl.font;

public class FontManager {
}
