// Plain stand-in for AndEngine, written from the app's calls: maps elapsed time to a fraction of the way.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
