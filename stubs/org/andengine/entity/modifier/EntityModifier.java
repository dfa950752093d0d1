// Plain stand-in for AndEngine, written from the app's calls: the timed base: sets the start value, then the value for the time passed, and the end value when done.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration;
	protected float mSecondsElapsed = 0;
	protected boolean mStarted = false, mFinished = false;
	/**
	 * Holds one listener, set only through the constructor; AndEngine's modifiers keep a list that
	 * addModifierListener and removeModifierListener change.
	 */
	private final IEntityModifierListener mListener;

	protected EntityModifier(float pDuration, IEntityModifierListener pEntityModifierListener) {
		mDuration = pDuration;
		mListener = pEntityModifierListener;
	}

	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			onSetValue(pItem, 0);
			onStarted(pItem);
		}
		float remaining = mDuration - mSecondsElapsed;
		float used = Math.max(0, Math.min(pSecondsElapsed, remaining));
		mSecondsElapsed = used >= remaining ? mDuration : mSecondsElapsed + used;
		onSetValue(pItem, mDuration > 0 ? mSecondsElapsed / mDuration : 1);
		if (mSecondsElapsed >= mDuration) {
			onFinished(pItem);
		}
		return used;
	}

	protected void onSetValue(IEntity pItem, float pPercentage) {
	}

	protected void onStarted(IEntity pItem) {
		mStarted = true;
		if (mListener != null) {
			mListener.onModifierStarted(this, pItem);
		}
	}

	protected void onFinished(IEntity pItem) {
		mFinished = true;
		if (mListener != null) {
			mListener.onModifierFinished(this, pItem);
		}
	}

	public boolean isFinished() {
		return mFinished;
	}

	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	public float getDuration() {
		return mDuration;
	}
}
