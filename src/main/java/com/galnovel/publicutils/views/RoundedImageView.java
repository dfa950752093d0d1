/*
 * Clips the image drawing to a rounded rectangle covering the whole view. The corner radius is
 * taken from the shorter side each time the view is drawn.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角为边长的 1/5
 */
public class RoundedImageView extends ImageView {

	private Path mPath = new Path();
	private RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 300x200 view gets a 40px radius on every corner.
		float radius = Math.min(getWidth(), getHeight()) / 5f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip to this image only, so drawing that follows on the same
		// canvas is not rounded.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
