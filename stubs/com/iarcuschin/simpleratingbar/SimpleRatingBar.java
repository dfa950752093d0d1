// A small working replacement for SimpleRatingBar (com.iarcuschin.simpleratingbar), written from the app's calls.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled up to a float rating, in half-star steps when touched. A bar with a listener
 * takes touches; one without only shows its rating.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    // Full until set: the review screen's bars start at its initial rating of 5 without a call.
    private float rating = STARS;
    private OnRatingBarChangeListener listener;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyle) {
        // The AttributeSet is ignored, so the count of five stars, these colours and the sizes are
        // fixed, where the real SimpleRatingBar reads them from its XML attributes.
        super(context, attrs, defStyle);
        fill.setColor(0xFFFFB300);
        empty.setColor(0xFFDDDDDD);
        border.setColor(0xFFC77C00);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setRating(float rating) {
        float value = Math.max(0, Math.min(STARS, rating));
        if (value == this.rating) return;
        this.rating = value;
        invalidate();
        if (listener != null) listener.onRatingChanged(this, value, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private float gap() {
        return 4 * getResources().getDisplayMetrics().density;
    }

    private float starSize() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(h, (w - gap() * (STARS - 1)) / STARS));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = 20 * getResources().getDisplayMetrics().density;
        int w = (int) (size * STARS + gap() * (STARS - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * (size + gap());
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float radius = p % 2 == 0 ? size / 2 : size / 5;
                float x = left + size / 2 + (float) (radius * Math.cos(angle));
                float y = top + size / 2 + (float) (radius * Math.sin(angle));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            canvas.drawPath(star, empty);
            float part = Math.max(0, Math.min(1, rating - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * part, top + size);
                canvas.drawPath(star, fill);
                canvas.restore();
            }
            canvas.drawPath(star, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether touches are taken depends here on whether a listener is set; the real
        // SimpleRatingBar decides this by its isIndicator setting instead.
        if (listener == null || !isEnabled()) return super.onTouchEvent(event);
        float size = starSize();
        float stars = size <= 0 ? 0 : (event.getX() - getPaddingLeft() + gap() / 2) / (size + gap());
        // Touches always round up to half-star steps, for example a touch at 2.3 stars gives 2.5,
        // where the real bar uses its configured step size.
        float touched = Math.max(0, Math.min(STARS, (float) Math.ceil(stars * 2) / 2));
        if (touched != rating) {
            rating = touched;
            invalidate();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            listener.onRatingChanged(this, rating, true);
        }
        return true;
    }
}
