/*
 * Draws a horizontal menu of equal-width text items with a rounded sliding highlight and a rounded
 * border, optionally linked to a ViewPager. setItems builds one TextView per label; taps go to
 * selectItem, while a linked ViewPager reports its scroll position and offset. Both paths set
 * mCurrentPosition and mPositionOffset, which updateTextColors uses to blend label colours and
 * onDraw uses to place the highlight, so the highlight moves continuously while paging.
 */
package com.galnovel.publicutils.views;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动菜单（顶部导航）
 * 
 * 可设置菜单列表，边框颜色，选中后背景颜色，圆角
 * 进度改变滑动动画
 */
public class SlidingMenuView extends LinearLayout {

    private static final int DEFAULT_TEXT_COLOR = 0xFF000000; // 黑色
    private static final int DEFAULT_SELECTED_TEXT_COLOR = 0xFFFFFFFF; // 白色
    private static final int DEFAULT_SELECTED_BACKGROUND_COLOR = 0xFF0000FF; // 蓝色
    private static final int DEFAULT_BORDER_COLOR = 0xFF888888; // 灰色
    private static final int DEFAULT_BORDER_WIDTH = 2; // 默认边框宽度
    private static final int DEFAULT_CORNER_RADIUS = 20; // 默认圆角半径
    private static final int DEFAULT_ITEM_PADDING = 8; // 默认单项内间距
    private static final int DEFAULT_TEXT_SIZE = 14; // 默认文字大小

    private int mTextColor;
    private int mSelectedTextColor;
    private int mSelectedBackgroundColor;
    private int mBorderColor;
    /**
     * Dimensions here are in pixels; initAttrs converts the dp or sp defaults.
     */
    private float mBorderWidth;
    private float mCornerRadius;
    private int mItemPadding;
    private float mTextSize;

    private List<String> mItems = new ArrayList<>();
    private List<TextView> mItemViews = new ArrayList<>();
    private Paint mBorderPaint;
    private Paint mIndicatorPaint;
    private ViewPager mViewPager;

    /**
     * ta.getString returns null when customFont is not set, so initAttrs replaces this initial
     * value only when the attribute is present.
     */
    private String mcustomFont = "font_mini.ttf";
    // 动画相关变量
    private int mCurrentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition toward the next item; pager scrolling
     * sets it and selection resets it to 0.
     */
    private float mPositionOffset = 0;
    /**
     * Blends two ARGB colours by a fraction for the label crossfade.
     */
    private ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public SlidingMenuView(Context context) {
        this(context, null);
    }

    public SlidingMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenuView);
        
        mTextColor = ta.getColor(R.styleable.SlidingMenuView_textColor, DEFAULT_TEXT_COLOR);
        mSelectedTextColor = ta.getColor(R.styleable.SlidingMenuView_selectedTextColor, DEFAULT_SELECTED_TEXT_COLOR);
        mSelectedBackgroundColor = ta.getColor(R.styleable.SlidingMenuView_selectedBackgroundColor, DEFAULT_SELECTED_BACKGROUND_COLOR);
        mBorderColor = ta.getColor(R.styleable.SlidingMenuView_borderColor, DEFAULT_BORDER_COLOR);
        mBorderWidth = ta.getDimension(R.styleable.SlidingMenuView_borderWidth, 
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_WIDTH, getResources().getDisplayMetrics()));
        mCornerRadius = ta.getDimension(R.styleable.SlidingMenuView_cornerRadius,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS, getResources().getDisplayMetrics()));
        // Truncated to whole pixels because setPadding takes ints.
        mItemPadding = (int) ta.getDimension(R.styleable.SlidingMenuView_itemPadding,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_PADDING, getResources().getDisplayMetrics()));

        // The 14sp default becomes pixels here; buildMenuItems applies it with COMPLEX_UNIT_PX so
        // it is not scaled twice.
        mTextSize = ta.getDimension(R.styleable.SlidingMenuView_textSize,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
        
        if (ta.hasValue(R.styleable.SlidingMenuView_customFont)) {
            mcustomFont = ta.getString(R.styleable.SlidingMenuView_customFont);
        }
        
        ta.recycle();
    }

    private void init() {
        // 设置方向为水平
        setOrientation(HORIZONTAL);
        // 设置居中
        setGravity(Gravity.CENTER);

        // A LinearLayout skips onDraw by default; without this the highlight would never be drawn.
        setWillNotDraw(false);

        // 初始化边框画笔
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setAntiAlias(true);

        // 初始化滑块画笔
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        // Paint colours are taken from the fields once, here.
        mIndicatorPaint.setColor(mSelectedBackgroundColor);
        mIndicatorPaint.setAntiAlias(true);
    }

    /**
     * Copies the labels and rebuilds every item view; mCurrentPosition is kept, so the highlight
     * stays on the same index.
     */
    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        buildMenuItems();
    }

    private void buildMenuItems() {
        removeAllViews();
        mItemViews.clear();

        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView textView = new TextView(getContext());
            textView.setText(mItems.get(i));
            
            // The typeface is looked up per item; when none is returned the TextView keeps its
            // default.
            Typeface mTypeface = PublicUtils.getTypeFace(mcustomFont);
            if (mTypeface != null) {
                textView.setTypeface(mTypeface);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setPadding(mItemPadding, mItemPadding, mItemPadding, mItemPadding);
            textView.setGravity(Gravity.CENTER);

            // 设置布局参数，为每个菜单项设置相对权重1，使其平分宽度
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Zero width with weight 1 gives each label an equal share, matching the itemWidth
            // onDraw uses for the highlight.
            textView.setLayoutParams(params);

            // 设置点击事件
            textView.setOnClickListener(v -> selectItem(index));

            mItemViews.add(textView);
            addView(textView);
        }

        updateTextColors();
    }

    /**
     * Resetting the offset snaps the highlight to the tapped item; with a linked pager,
     * setCurrentItem then drives the scroll callbacks that move it further.
     */
    private void selectItem(int position) {
        mCurrentPosition = position;
        mPositionOffset = 0;
        updateTextColors();
        
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
        
        invalidate(); // 重绘滑块
    }

    private void updateTextColors() {
        for (int i = 0; i < mItemViews.size(); i++) {
            TextView tv = mItemViews.get(i);
            
            // At offset 0 the current item has the selected colour and the next the normal one; at
            // 0.5 both are halfway blends, and at 1 they have swapped.
            if (i == mCurrentPosition) {
                // 当前选中项
                int color = (int) mArgbEvaluator.evaluate(
                    mPositionOffset, mSelectedTextColor, mTextColor);
                tv.setTextColor(color);
            } else if (i == mCurrentPosition + 1) {
                // 下一个项
                int color = (int) mArgbEvaluator.evaluate(
                    mPositionOffset, mTextColor, mSelectedTextColor);
                tv.setTextColor(color);
            } else {
                // 其他项
                tv.setTextColor(mTextColor);
            }
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);

        // 添加ViewPager页面改变监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page left of the scroll and positionOffset the fraction toward
                // position + 1, the form onDraw and updateTextColors expect.
                mCurrentPosition = position;
                mPositionOffset = positionOffset;
                updateTextColors();
                invalidate(); // 重绘滑块
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mPositionOffset = 0;
                updateTextColors();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先绘制滑块背景，再绘制文字
        if (mItemViews.size() > 0) {
            // Example: width 300 with 3 items gives itemWidth 100; position 0 with offset 0.5
            // draws the highlight from 50 to 150.
            float itemWidth = (float) getWidth() / mItemViews.size();
            float left = (mCurrentPosition + mPositionOffset) * itemWidth;
            float right = left + itemWidth;

            RectF rect = new RectF(left, 0, right, getHeight());
            canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mIndicatorPaint);
        }

        // Drawing before super.onDraw, and before dispatchDraw paints the children, keeps the
        // highlight behind the labels.
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the border sits over labels and highlight.
        super.dispatchDraw(canvas);

        // 绘制边框
        RectF rect = new RectF(mBorderWidth / 2, mBorderWidth / 2,
                               getWidth() - mBorderWidth / 2,
                               getHeight() - mBorderWidth / 2);
        // The rectangle is inset by half the stroke width because a stroke is centred on its path;
        // a 4 px border is inset 2 px so its outer edge meets the view bounds.
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mBorderPaint);
    }
}
