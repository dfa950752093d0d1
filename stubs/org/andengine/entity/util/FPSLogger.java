// Plain stand-in for AndEngine, written from the app's calls: registered as an update handler; with no frames drawn it logs nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	public void onUpdate(float pSecondsElapsed) {
	}
}
