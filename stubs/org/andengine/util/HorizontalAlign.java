// Plain stand-in for AndEngine, written from the app's calls: alignment kept for texts.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER
}
