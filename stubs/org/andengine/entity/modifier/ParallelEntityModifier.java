// Plain stand-in for AndEngine, written from the app's calls: runs its modifiers together; it ends when all have ended.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	/**
	 * Takes no listener, so its start and end are reported to no one; AndEngine also has a
	 * constructor taking a listener ahead of the modifiers.
	 */
	public ParallelEntityModifier(IEntityModifier... pEntityModifiers) {
		super(longest(pEntityModifiers), null);
		mModifiers = pEntityModifiers;
	}

	private static float longest(IEntityModifier[] pEntityModifiers) {
		float duration = 0;
		for (IEntityModifier modifier : pEntityModifiers) {
			duration = Math.max(duration, modifier.getDuration());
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
		boolean allFinished = true;
		for (IEntityModifier modifier : mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			allFinished &= modifier.isFinished();
		}
		mSecondsElapsed += used;
		if (allFinished) {
			onFinished(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}
}
