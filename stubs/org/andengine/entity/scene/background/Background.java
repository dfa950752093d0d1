// Plain stand-in for AndEngine, written from the app's calls: nothing is drawn.
package org.andengine.entity.scene.background;

public class Background {
	public Background(float pRed, float pGreen, float pBlue) {
	}
}
