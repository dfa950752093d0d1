// Plain stand-in for AndEngine, written from the app's calls: moves the entity on a cardinal spline through the control points, ending on the last one.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class CardinalSplineMoveModifier extends EntityModifier {
	private final CardinalSplineMoveModifierConfig mConfig;
	private final IEaseFunction mEaseFunction;

	public CardinalSplineMoveModifier(float pDuration, CardinalSplineMoveModifierConfig pConfig,
			IEntityModifierListener pEntityModifierListener, IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener);
		mConfig = pConfig;
		mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		float[] xs = mConfig.mControlPointXs, ys = mConfig.mControlPointYs;
		int last = xs.length - 1;
		float t = pPercentage >= 1 ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		if (t >= 1 || last == 0) {
			pItem.setPosition(xs[last], ys[last]);
			return;
		}
		float u = t * last;
		int i = (int) u;
		int i0 = Math.max(i - 1, 0), i2 = Math.min(i + 1, last), i3 = Math.min(i + 2, last);
		float k = (1 - mConfig.mTension) / 2;
		pItem.setPosition(hermite(xs[i0], xs[i], xs[i2], xs[i3], u - i, k), hermite(ys[i0], ys[i], ys[i2], ys[i3], u - i, k));
	}

	private static float hermite(float p0, float p1, float p2, float p3, float f, float k) {
		float f2 = f * f, f3 = f2 * f;
		return (2 * f3 - 3 * f2 + 1) * p1 + (f3 - 2 * f2 + f) * k * (p2 - p0) + (-2 * f3 + 3 * f2) * p2 + (f3 - f2) * k * (p3 - p1);
	}

	public static class CardinalSplineMoveModifierConfig {
		final float[] mControlPointXs, mControlPointYs;
		final float mTension;

		/**
		 * No lower bound on the count is checked here, whereas AndEngine's config throws
		 * IllegalArgumentException when given fewer than four control points.
		 */
		public CardinalSplineMoveModifierConfig(int pControlPointCount, float pTension) {
			mControlPointXs = new float[pControlPointCount];
			mControlPointYs = new float[pControlPointCount];
			mTension = pTension;
		}

		public void setControlPoint(int pIndex, float pX, float pY) {
			mControlPointXs[pIndex] = pX;
			mControlPointYs[pIndex] = pY;
		}
	}
}
