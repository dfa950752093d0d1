// Plain stand-in for AndEngine, written from the app's calls: moves the entity along the path's points at an even speed, ending on the last point.
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

public class PathModifier extends EntityModifier {
	private final Path mPath;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		mPath = pPath;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		ArrayList<float[]> points = mPath.mPoints;
		float[] point = points.get(pPercentage >= 1 ? points.size() - 1 : 0);
		float distance = pPercentage * mPath.getLength();
		for (int i = 1; i < points.size() && pPercentage > 0 && pPercentage < 1; i++) {
			float[] from = points.get(i - 1), to = points.get(i);
			float segment = (float) Math.hypot(to[0] - from[0], to[1] - from[1]);
			if (distance <= segment || i == points.size() - 1) {
				float t = segment > 0 ? Math.min(1, distance / segment) : 1;
				point = new float[] {from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t};
				break;
			}
			distance -= segment;
		}
		pItem.setPosition(point[0], point[1]);
	}

	public static class Path {
		private final ArrayList<float[]> mPoints;

		public Path(int pCapacity) {
			mPoints = new ArrayList<float[]>(pCapacity);
		}

		/**
		 * Adds a point with no limit; AndEngine's Path holds the number of points given to its
		 * constructor and throws when more are added.
		 */
		public Path to(float pX, float pY) {
			mPoints.add(new float[] {pX, pY});
			return this;
		}

		public int getSize() {
			return mPoints.size();
		}

		public float getLength() {
			float length = 0;
			for (int i = 1; i < mPoints.size(); i++) {
				length += Math.hypot(mPoints.get(i)[0] - mPoints.get(i - 1)[0], mPoints.get(i)[1] - mPoints.get(i - 1)[1]);
			}
			return length;
		}
	}
}
