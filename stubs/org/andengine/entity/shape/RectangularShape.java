// Plain stand-in for AndEngine, written from the app's calls: a sized entity that answers contains and collidesWith in scene coordinates.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements ITouchArea {
	protected float mWidth, mHeight;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setRotationCenter(pWidth / 2, pHeight / 2);
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public boolean contains(float pX, float pY) {
		float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local != null && local[0] >= 0 && local[1] >= 0 && local[0] < mWidth && local[1] < mHeight;
	}

	/** True when the two rectangles, as placed in the scene, overlap (separating axis test). */
	public boolean collidesWith(RectangularShape pOther) {
		float[][] a = pOther.getSceneVertices(), b = getSceneVertices();
		return !separated(a, b) && !separated(b, a);
	}

	private float[][] getSceneVertices() {
		return new float[][] {convertLocalToSceneCoordinates(0, 0), convertLocalToSceneCoordinates(mWidth, 0),
				convertLocalToSceneCoordinates(mWidth, mHeight), convertLocalToSceneCoordinates(0, mHeight)};
	}

	private static boolean separated(float[][] pEdges, float[][] pOther) {
		for (int i = 0; i < 4; i++) {
			float nx = pEdges[(i + 1) % 4][1] - pEdges[i][1], ny = pEdges[i][0] - pEdges[(i + 1) % 4][0];
			if (nx == 0 && ny == 0) {
				continue;
			}
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int j = 0; j < 4; j++) {
				float projA = pEdges[j][0] * nx + pEdges[j][1] * ny, projB = pOther[j][0] * nx + pOther[j][1] * ny;
				minA = Math.min(minA, projA);
				maxA = Math.max(maxA, projA);
				minB = Math.min(minB, projB);
				maxB = Math.max(maxB, projB);
			}
			if (maxA <= minB || maxB <= minA) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
