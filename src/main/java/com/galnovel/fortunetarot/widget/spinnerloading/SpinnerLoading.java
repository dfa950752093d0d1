/*
 * Draws eight dots on a circle around the centre and turns them by redrawing itself: each onDraw
 * moves the start angle on and schedules the next frame.
 */
package com.galnovel.fortunetarot.widget.spinnerloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.widget.spinnerloading.utils.SpinnerLoadingUtils;

/**
 * A ring of dots that turns while the view is shown; the dots grow towards the head of the ring.
 */
public class SpinnerLoading extends View {

    private static final int DOTS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;

    public SpinnerLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.layers_spinner));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float dot = size / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOTS; i++) {
            float[] v = SpinnerLoadingUtils.getVector(mAngle + (float) (2 * Math.PI * i / DOTS), size / 2f - dot);
            // The radius grows with the index, from an eighth of dot for the first dot to the full
            // dot for the last.
            canvas.drawCircle(cx + v[0], cy + v[1], dot * (i + 1) / DOTS, mPaint);
        }
        // Adding 0.1 rad every 40 ms makes one turn in about 2.5 s; hiding or detaching the view
        // ends the loop.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            mAngle += 0.1f;
            postInvalidateDelayed(40);
        }
    }
}
