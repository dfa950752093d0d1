// A small working replacement for Android-Coverflow (me.crosswall.lib.coverflow), written from the app's calls.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A FrameLayout around a ViewPager that lets the side pages show outside the pager and passes
 * touches on them to the pager. With overlap on, the page nearest the centre is drawn on top.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private boolean overlap;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && pager == null; i++) {
            if (getChildAt(i) instanceof ViewPager) pager = (ViewPager) getChildAt(i);
        }
        if (pager != null) {
            pager.setClipChildren(false);
            pager.addOnPageChangeListener(this);
        }
    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        overlap = overlapEnabled;
        stackPages();
    }

    private void stackPages() {
        if (pager == null) return;
        float centre = pager.getScrollX() + pager.getWidth() / 2f;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            float distance = Math.abs(page.getLeft() + page.getWidth() / 2f - centre);
            page.setTranslationZ(overlap ? -distance : 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pager == null) return super.onTouchEvent(event);
        event.offsetLocation(-pager.getLeft(), -pager.getTop());
        return pager.dispatchTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        stackPages();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
