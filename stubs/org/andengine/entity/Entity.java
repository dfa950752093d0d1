// Plain stand-in for AndEngine, written from the app's calls: keeps position, rotation, scale, alpha, visibility, children, z-order and modifiers; draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mRotation = 0, mRotationCenterX = 0, mRotationCenterY = 0;
	protected float mScaleX = 1, mScaleY = 1, mScaleCenterX = 0, mScaleCenterY = 0;
	protected float mAlpha = 1;
	protected boolean mVisible = true;
	protected int mZIndex = 0;
	protected int mTag = 0;
	protected Entity mParent;
	protected final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int pTag) {
		mTag = pTag;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(float pX, float pY) {
		mRotationCenterX = pX;
		mRotationCenterY = pY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public void setScaleCenter(float pX, float pY) {
		mScaleCenterX = pX;
		mScaleCenterY = pY;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	public IEntity getParent() {
		return mParent;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	public void attachChild(IEntity pEntity) {
		Entity entity = (Entity) pEntity;
		if (entity.mParent != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		mChildren.add(entity);
		entity.mParent = this;
	}

	public boolean detachChild(IEntity pEntity) {
		for (int i = 0; i < mChildren.size(); i++) {
			if (mChildren.get(i) == pEntity) {
				mChildren.remove(i).mParent = null;
				return true;
			}
		}
		return false;
	}

	/** Stable sort by z-index, so equal indices keep their attach order. */
	public void sortChildren() {
		Collections.sort(mChildren, new Comparator<Entity>() {
			@Override
			public int compare(Entity pA, Entity pB) {
				return pA.mZIndex < pB.mZIndex ? -1 : (pA.mZIndex == pB.mZIndex ? 0 : 1);
			}
		});
	}

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	public int getEntityModifierCount() {
		return mEntityModifiers.size();
	}

	/** Runs this entity's modifiers, dropping finished ones, then updates the children. */
	public void onUpdate(float pSecondsElapsed) {
		for (IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if (mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					mEntityModifiers.remove(modifier);
				}
			}
		}
		for (Entity child : new ArrayList<Entity>(mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Each call builds a new array here, whereas AndEngine fills and returns one shared static
	 * array, so there a caller must copy the result before the next conversion.
	 */
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float[] point = {pX, pY};
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			entity.toParent(point);
		}
		return point;
	}

	/** Returns null when a scale of zero makes the point unreachable. */
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		// As with the opposite conversion, each call returns a fresh array here, while AndEngine
		// reuses one shared static array for every call.
		ArrayList<Entity> chain = new ArrayList<Entity>();
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			chain.add(0, entity);
		}
		float[] point = {pX, pY};
		for (Entity entity : chain) {
			if (!entity.fromParent(point)) {
				return null;
			}
		}
		return point;
	}

	// Scale about the scale centre, then rotate clockwise about the rotation centre, then translate.
	private void toParent(float[] pPoint) {
		float x = (pPoint[0] - mScaleCenterX) * mScaleX + mScaleCenterX;
		float y = (pPoint[1] - mScaleCenterY) * mScaleY + mScaleCenterY;
		if (mRotation != 0) {
			double radians = Math.toRadians(mRotation);
			float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
			float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		pPoint[0] = x + mX;
		pPoint[1] = y + mY;
	}

	private boolean fromParent(float[] pPoint) {
		if (mScaleX == 0 || mScaleY == 0) {
			return false;
		}
		float x = pPoint[0] - mX, y = pPoint[1] - mY;
		if (mRotation != 0) {
			double radians = Math.toRadians(-mRotation);
			float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
			float dx = x - mRotationCenterX, dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		pPoint[0] = (x - mScaleCenterX) / mScaleX + mScaleCenterX;
		pPoint[1] = (y - mScaleCenterY) / mScaleY + mScaleCenterY;
		return true;
	}
}
