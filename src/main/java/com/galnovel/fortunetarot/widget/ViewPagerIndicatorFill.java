/*
 * Draws a row of tab titles above a ViewPager, with a filled rounded rectangle that slides under
 * the current title. Page callbacks from the bound ViewPager store the page index and the scroll
 * fraction, then redraw. onDraw places the rectangle from those values and calls changeSelected,
 * which marks the selected title, scrolls the strip by one tab width when scrolling is enabled,
 * and passes a clicked index back to the ViewPager. setTitles must run before measuring yields any
 * geometry, and setViewPager must run before onDraw paints anything.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Viewpager指示器
 */
public class ViewPagerIndicatorFill extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Null until the first setTitles call builds the views; onMeasure checks this before reading
     * geometry.
     */
    private ArrayList<TextView> tv_titles;
    private RectF rectF ;

    /**
     * Left padding of the inflated container, added to the rectangle's x so it lines up with the
     * first title.
     */
    private int startLeft;
    /**
     * Width of one tab, used both as the indicator width and as the step for smoothScrollBy.
     */
    private int scrollDistance;
    private int mIndicatorHeight;
    private int mIndicatorTop;

    /**
     * Set when there are more than five titles; a later, shorter setTitles call never clears it.
     */
    private boolean isScrollEnable = false ;
    private boolean isFillWidth = false ;

    private int currentPos;
    /**
     * Index drawn or selected last time; changeSelected compares it with currentPos to pick a
     * scroll direction.
     */
    private int lastPos;

    /**
     * Fraction from 0 to 1 toward the next page, so the rectangle moves continuously while the
     * user drags.
     */
    private float mPageOffset;
    private String[] titles;
    private Paint mPaint;
    private Context context;

    private LinearLayout ll_titles;
    private OnItemClickListener onItemClickListener;
    private ViewPager viewPager;
    private OnPageChangeListener onPageChangeListener;

    private int mScrollState;

    private int currentMode ; //1:ViewPager滑动 ; 2:点击状态切换

    private final int SCROLL_BY_VIEWPAGER = 1;
    private final int SCROLL_BY_INDICATOR = 2;

    public ViewPagerIndicatorFill(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerIndicatorFill(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerIndicatorFill(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int lastPosition);
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout as the scroll view's only child, which
        // getChildAt(0) later reads.
        View view = inflater.inflate(R.layout.frame_indicator_fill, this);

        ll_titles = (LinearLayout) view.findViewById(R.id.ll_title);

        mPaint = new Paint();
        // 画笔的颜色
        mPaint.setColor(context.getResources().getColor(R.color.round_view_brown_02));
        // 抗锯齿
        mPaint.setAntiAlias(true);

        rectF = new RectF(0,0,0,0) ;

        // ViewGroups skip onDraw by default; without this, the indicator would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPos = position;
        this.mPageOffset = positionOffset;
        currentMode = SCROLL_BY_VIEWPAGER ;
        Logger.e("onPageScrolled", "mPageOffset:" + mPageOffset + "| " + position);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        Logger.e("onPageSelected", "" + position);
        currentMode = SCROLL_BY_VIEWPAGER ;
        // While a swipe is running, onPageScrolled already tracks the position, so only an idle
        // selection, such as a non-animated setCurrentItem, updates currentPos here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {//未进行翻滚
            currentPos = position;
            invalidate();
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.e("state", "" + state);
        this.mScrollState = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tv_titles == null || tv_titles.isEmpty()) return;

        // These values are taken once from the first title, so all tabs are assumed to share its
        // width. A measure before any title (QSFragment starts with none) takes nothing.
        if(scrollDistance == 0) {
            scrollDistance = tv_titles.get(0).getMeasuredWidth();
        }

        int tvHeight = tv_titles.get(0).getMeasuredHeight();
        // Height is the tight text bounds of the first title plus 11dp, so the pill stays slightly
        // taller than the glyphs.
        if(mIndicatorHeight == 0) mIndicatorHeight = getTextRect(titles[0], tv_titles.get(0)).height() + AndroidUtil.dip2px(context, 11);
        // Centres the pill vertically; for example, a title 120px tall with a 60px pill gives a
        // top of 30.
        if(mIndicatorTop == 0) mIndicatorTop = (tvHeight - mIndicatorHeight) / 2;
        if(startLeft == 0) startLeft = getChildAt(0).getPaddingLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) return;
        // Assumes the bound ViewPager already has an adapter.
        int count = viewPager.getAdapter().getCount() ;
        if(count == 0) return;
        // If the page count shrank below the stored index, clamp to the last page and redraw
        // instead of drawing at a missing tab.
        if(currentPos >= count) {
            viewPager.setCurrentItem(count - 1);
            currentPos = count -1 ;
            invalidate();
            return;
        }

        // For example, with page 2, offset 0.5, tab width 200 and padding 32, the left edge is
        // 2.5*200+32 = 532 and the right edge is 732.
        float offset = (currentPos + mPageOffset) * scrollDistance;
        offset += startLeft;
        Logger.e("current", "" + currentPos);
        float right = offset + scrollDistance ;
        rectF.set(offset, mIndicatorTop, right, mIndicatorTop + mIndicatorHeight);
        canvas.drawRoundRect(rectF, AndroidUtil.dip2px(context, 12), AndroidUtil.dip2px(context, 12), mPaint);
        // Runs on every draw, so the title selection follows the indicator during swipes as well
        // as clicks.
        changeSelected();
    }

    private Rect getTextRect(String text, TextView tv) {
        Rect rect = new Rect();
        TextPaint paint = tv.getPaint();
        // getTextBounds gives the ink bounds of the glyphs, not the full line height of the
        // TextView.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    public void setTitles(String[] titles ,boolean isfillwidth) {
        this.titles = titles ;
        this.isFillWidth = isfillwidth ;

        if(titles.length > 5) this.isScrollEnable = true ;

        // The first call creates the views. Later calls only replace their text, so the new array
        // needs at least as many entries as there are existing views, and any extra titles are not
        // shown.
        if(ll_titles.getChildCount() == 0) { //初始化
            configTitleContainer();
        } else { //修改内容
            configTitleView();
        }

        ll_titles.requestLayout();

    }

    public void setTitles(String[] titles) {
        setTitles(titles ,false);
    }

    /**
     * 配置标签头布局
     */
    private void configTitleContainer() {
        Typeface tp = PublicUtils.isUseFont ? PublicUtils.tp_mini : PublicUtils.tp_italics;

        tv_titles = new ArrayList<>();
        for (int i = 0 ;i < titles.length ;i ++){
            TextView tv_title = new TextView(context);
            // Tab width is the screen width minus 16dp on each side, divided by 5. Scrolling mode
            // divides by 4 instead, so four tabs fit. Fill-width mode uses 30dp margins and
            // divides by 6, overriding both. The context must be a BaseActivity for the screen
            // lookup.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams((BaseActivity)context)[0] - AndroidUtil.dip2px(context, 16) * 2) / 5, ViewGroup.LayoutParams.MATCH_PARENT);
            if(isScrollEnable) layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams((BaseActivity)context)[0] - AndroidUtil.dip2px(context, 16) * 2) / 4, ViewGroup.LayoutParams.MATCH_PARENT);
            if(isFillWidth) layoutParams = new LinearLayout.LayoutParams((AndroidUtil.getScreenParams((BaseActivity)context)[0] - AndroidUtil.dip2px(context, 30) * 2) / 6,  ViewGroup.LayoutParams.MATCH_PARENT);
            tv_title.setTextSize(14f);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextColor(context.getResources().getColorStateList(R.color.title_color_selector_02));
            tv_title.setLayoutParams(layoutParams);
            tv_title.setText(titles[i]);
            // The index stored here is read back by onClick.
            tv_title.setTag(i);
            if(tp != null) {
                tv_title.setTypeface(tp);
            }
            tv_title.setOnClickListener(this);
            ll_titles.addView(tv_title);
            tv_titles.add(tv_title);

            tv_titles.get(0).setSelected(true);
        }
    }

    /**
     * 配置标签头布局文本内容
     */
    private void configTitleView() {
        for (int i = 0 ;i < ll_titles.getChildCount();i++){
            TextView tv_title = (TextView) ll_titles.getChildAt(i);
            tv_title.setText(titles[i]);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads back the Integer index set in configTitleContainer.
        int tag = (int) view.getTag();
        currentPos = tag;
        if(onItemClickListener != null) {
            // The listener receives the previous index before changeSelected overwrites lastPos.
            onItemClickListener.onItemClick(tag, lastPos);
        }
        currentMode = SCROLL_BY_INDICATOR ;
        changeSelected();
    }

    /**
     *  改变字体选中状态
     */
    private void changeSelected() {
        Logger.e("changeSelected", lastPos + "| current" + currentPos);
        for (int i = 0; i < tv_titles.size(); i++) {
            tv_titles.get(i).setSelected(i == currentPos);
        }

        // Positions are relative to the title container. Moving left scrolls back one tab when the
        // tab's left edge lies before (count-4) widths. Moving right scrolls forward when its
        // right edge passes four widths. For example, with tab width 200, moving right to a tab
        // whose right edge is 1000 (more than 800) scrolls by 200.
        if(currentPos != lastPos && isScrollEnable) {
            if(currentPos < lastPos) {
                if (ll_titles.getChildAt(currentPos).getLeft() < (ll_titles.getChildCount() - 4) * scrollDistance) {
                    smoothScrollBy(- scrollDistance, 0);
                }
            } else {
                if (ll_titles.getChildAt(currentPos).getRight() > scrollDistance * 4) {
                    smoothScrollBy(scrollDistance, 0);
                }
            }
        }

        // Only a click pushes the index to the ViewPager. Swipes already come from it, and its
        // callbacks set the mode back to SCROLL_BY_VIEWPAGER.
        if (currentMode == SCROLL_BY_INDICATOR) {

            Logger.e("tag", currentMode + "");
            viewPager.setCurrentItem(currentPos);
        }

        // Updated last, so the direction check above still sees the old index.
        lastPos = currentPos;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 绑定ViewPager
     *
     * @param viewpager
     */
    public void setViewPager(ViewPager viewpager) {
        viewPager = viewpager;
        // Adds this view as one more page listener alongside any existing ones, and nothing here
        // removes it when a different pager is bound.
        viewPager.addOnPageChangeListener(this);
    }
}
