/*
 * Draws a horizontal row of tab titles linked to a ViewPager, with a brown rounded highlight
 * behind the current title that follows the page swipe. setTitles builds one TextView per title
 * inside the inflated row, or only relabels the views already there, and setViewPager registers
 * this view as the pager's page listener. Page callbacks store the position and swipe offset and
 * then invalidate. onDraw places the highlight from startLeft, scrollDistance and that offset,
 * then calls changeSelected to update the selected title, scroll the strip and, after a title
 * click, move the pager. setTitles has to run before the first measure, because onMeasure reads
 * the first title view.
 */
package com.galnovel.fortunetarot.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.BaseActivity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class ViewPagerIndicatorSmall extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;

    private LinearLayout ll_titles;

    private RectF rectF;

    /*标题数组*/
    private String[] titles;

    /*标题集合*/
    private ArrayList<TextView> tv_titles;

    private Paint mPaint;

    private ViewPager viewPager;

    private int startLeft;

    /**
     * Width of one title slot, taken from the first title's measured width. The highlight moves by
     * this amount per page and the strip auto-scrolls by it.
     */
    private int scrollDistance;

    private int mScrollState;

    /**
     * Fraction of the swipe toward the next page, from 0 to 1, added to currentPos when placing
     * the highlight.
     */
    private float mPageOffset;

    private int currentPos;

    private int mIndicatorHeight;

    private int mIndicatorTop;

    /**
     * Index selected on the previous changeSelected call; comparing it with currentPos gives the
     * auto-scroll direction.
     */
    private int lastPos;

    /**
     * Becomes true when there are more than five titles. Slots then take a sixth of the usable
     * width and changeSelected may scroll the strip.
     */
    private boolean isScrollEnable = false;

    /**
     * Records what last moved the selection. Only a title click (SCROLL_BY_INDICATOR) makes
     * changeSelected push the index to the pager; pager callbacks reset the mode so their own
     * changes are not sent back.
     */
    private final int SCROLL_BY_VIEWPAGER = 1;
    private final int SCROLL_BY_INDICATOR = 2;
    private int currentMode;

    private OnPageChangeListener onPageChangeListener;


    public ViewPagerIndicatorSmall(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerIndicatorSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerIndicatorSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.frame_indicator_small, this);
        ll_titles = view.findViewById(R.id.ll_title);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.round_view_brown));
        mPaint.setAntiAlias(true);
        rectF = new RectF(0, 0, 0, 0);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
    }


    /**
     * 当滑动viewpager的时候滑动指示器
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPos = position;
        mPageOffset = positionOffset;//0-1.0f
        currentMode = SCROLL_BY_VIEWPAGER;
        Logger.e("onPageScrolled", "mPageOffset:" + mPageOffset+"| "+position);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        Logger.e("onPageSelected", position+"");
        currentMode = SCROLL_BY_VIEWPAGER;
        // State 0 is the pager's idle state. During a drag the position comes from onPageScrolled
        // instead.
        if (mScrollState == 0) {//scrollState==0，拖到停止，或者点击切换
            currentPos = position;
            invalidate();
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.e("state", state+"");
        mScrollState = state;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each metric is computed once and cached while it is non-zero. For example, a 48px title
        // and a 30px highlight give mIndicatorTop (48 - 30) / 2 = 9, which centres the highlight
        // vertically.
        if (scrollDistance == 0) {
            scrollDistance = tv_titles.get(0).getMeasuredWidth();
        }
        int textViewHeight = tv_titles.get(0).getMeasuredHeight();
        if (mIndicatorHeight == 0) {
            mIndicatorHeight = getTextRect(titles[0], tv_titles.get(0)).height() + AndroidUtil.dip2px(context, 14);
        }
        if (mIndicatorTop == 0) {
            mIndicatorTop = (textViewHeight - mIndicatorHeight) / 2;
        }
        if (startLeft == 0) {
            View viewChild = getChildAt(0);
            startLeft = viewChild.getPaddingLeft();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int childCount = viewPager.getAdapter().getCount();
        if (childCount == 0) {
            return;
        }
        // Pulls the selection back to the last page when the adapter has fewer pages than
        // currentPos, then redraws from that clamped position.
        if (currentPos >= childCount) {
            //当前位置超出页数时回到最后一页
            viewPager.setCurrentItem(childCount - 1);
            currentPos = childCount - 1;
            invalidate();
            return;
        }

        // Example: startLeft 16, slot 100, page 1 swiped halfway (offset 0.5) gives left 16 + 1.5
        // * 100 = 166 and right 266.
        float left = startLeft + (mPageOffset + currentPos) * scrollDistance;
        Logger.e("current", currentPos+"");
        float right = left + scrollDistance;

        rectF.set(left, mIndicatorTop, right, mIndicatorTop + mIndicatorHeight);

        canvas.drawRoundRect(rectF, AndroidUtil.dip2px(context, 12), AndroidUtil.dip2px(context, 12), mPaint);

        changeSelected();
    }

    /**
     * 得到当前文本边界
     */
    private Rect getTextRect(String content, TextView textView) {
        Rect rect = new Rect();
        textView.getPaint().getTextBounds(content, 0, content.length(), rect);
        return rect;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // The flag is only ever set here. Five or fewer titles keep the five-slot width and no
        // auto-scroll.
        if (titles.length > 5) {
            isScrollEnable = true;
        }
        if (ll_titles.getChildCount() == 0) {
            //添加标题
            configTitleContainer();
        } else {
            configTitleView();
        }

        ll_titles.requestLayout();
    }

    /**
     * 配置标题
     */
    private void configTitleContainer() {
        Typeface typeface = PublicUtils.isUseFont ? PublicUtils.tp_mini : PublicUtils.tp_italics;

        tv_titles = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(context);
            // Slot width is the screen width minus 16dp on each side, split into five. On a 1080px
            // screen where 16dp is 48px, that is (1080 - 96) / 5 = 196px, or 164px with six slots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams(((Activity) context))[0] - AndroidUtil.dip2px(context, 16) * 2) / 5, LayoutParams.MATCH_PARENT);
            if (isScrollEnable) {
                layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams(((BaseActivity) context))[0] - AndroidUtil.dip2px(context, 16) * 2) / 6, LayoutParams.MATCH_PARENT);
            }
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColorStateList(R.color.title_color_selector));
            textView.setLayoutParams(layoutParams);
            textView.setText(titles[i]);
            // The tag holds the title's index, which onClick reads back as the new position.
            textView.setTag(i);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            textView.setOnClickListener(this);
            ll_titles.addView(textView);
            tv_titles.add(textView);
            // Marks the first title selected so the row starts on page 0 before any pager callback
            // arrives.
            tv_titles.get(0).setSelected(true);
        }
    }

    /**
     * 如果已经存在标题数组，只用改变标题数组
     */
    private void configTitleView() {
        // Reuses the existing views, so titles needs at least as many entries as the row has
        // children.
        for (int i = 0; i < ll_titles.getChildCount(); i++) {
            ((TextView) (ll_titles.getChildAt(i))).setText(titles[i]);
        }
    }


    /***********************************点击标题*************************************************/

    @Override
    public void onClick(View view) {
        currentPos = (Integer) view.getTag();
        currentMode = SCROLL_BY_INDICATOR;

        changeSelected();
    }

    /**
     * 改变标题选择状态，当滑动到最边缘标题的时候智能滚动
     */
    private void changeSelected() {
        Logger.e("changeSelected", lastPos+"| current"+currentPos);
        for (int i = 0; i < tv_titles.size(); i++) {
            tv_titles.get(i).setSelected((i == currentPos));
        }

        // With an eight-title row, 164px slots and no row padding: moving left to title 2 (left
        // edge 328, below (8 - 4) * 164 = 656) scrolls back one slot. Moving right to title 4
        // (right edge 820, above 4 * 164 = 656) scrolls forward one slot.
        if (currentPos != lastPos && isScrollEnable) {
            if (currentPos < lastPos) {
                int childLeft = ll_titles.getChildAt(currentPos).getLeft();
                if (childLeft < (ll_titles.getChildCount() - 4) * scrollDistance) {//当滑动到界面第一个的时候不滑动
                    smoothScrollBy(-scrollDistance, 0);
                }
            } else {
                int childRight = ll_titles.getChildAt(currentPos).getRight();
                if (childRight > 4 * scrollDistance) {
                    smoothScrollBy(scrollDistance, 0);
                }
            }
        }
        if (currentMode == SCROLL_BY_INDICATOR){
            Logger.e("tag", currentMode+"");
            viewPager.setCurrentItem(currentPos);
        }

        // Saved after the comparison so the next call measures direction from this selection.
        lastPos = currentPos;
    }


    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * Until this is called, onDraw returns early and draws no highlight. The pager also needs an
     * adapter, because onDraw reads its page count.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
    }


    /**
     * 在页面改变的时候执行某些操作
     */
    public interface OnPageChangeListener {
        /**
         * Called from onPageSelected with the new page index, for both swipes and title clicks.
         */
        void onPageChanged(int position);
    }
}
