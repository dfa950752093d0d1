// Plain stand-in for AndEngine, written from the app's calls: a type only; nothing is drawn.
package org.andengine.opengl.vbo;

public enum DrawType {
	STATIC
}
