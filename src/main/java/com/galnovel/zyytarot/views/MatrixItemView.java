/*
 * A LinearLayout that checks each touch event for an up or down action in dispatchTouchEvent, then
 * hands every event, unchanged, to the standard LinearLayout dispatch and returns its result.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MatrixItemView extends LinearLayout {

	public MatrixItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MatrixItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatrixItemView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_DOWN:

			break;
		}

		return super.dispatchTouchEvent(ev);
	}

}
