// Plain stand-in for AndEngine, written from the app's calls: configuration only.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_SENSOR
}
