// Plain stand-in for AndEngine, written from the app's calls: runs its modifiers one after another, passing on the time left over.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex = 0;

	/**
	 * Takes no listener, unlike AndEngine, which also has a constructor taking one ahead of the
	 * modifiers.
	 */
	public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
		super(sum(pEntityModifiers), null);
		mModifiers = pEntityModifiers;
	}

	private static float sum(IEntityModifier[] pEntityModifiers) {
		float duration = 0;
		for (IEntityModifier modifier : pEntityModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			onStarted(pItem);
		}
		float used = 0;
		while (true) {
			IEntityModifier current = mModifiers[mCurrentIndex];
			used += current.onUpdate(pSecondsElapsed - used, pItem);
			if (!current.isFinished()) {
				break;
			}
			if (++mCurrentIndex == mModifiers.length) {
				mSecondsElapsed += used;
				onFinished(pItem);
				return used;
			}
		}
		mSecondsElapsed += used;
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		for (IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}
}
