// Plain stand-in for AndEngine, written from the app's calls: something the engine updates each step.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
