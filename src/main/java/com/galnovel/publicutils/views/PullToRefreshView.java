/*
 * Wraps one AbsListView child between two tip TextViews and turns a vertical drag at the list's
 * top or bottom edge into a refresh request. onFinishInflate finds the list and inserts the header
 * tip above it and the footer tip below it. onInterceptTouchEvent claims a gesture only once it
 * passes the touch slop at the matching edge and a listener is set. onTouchEvent then grows the
 * tip to half the finger's travel. Releasing past mTriggerHeight calls the listener and keeps the
 * tip showing the refreshing text; no new pull starts until the matching RefreshComplete method is
 * called.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.R;

/**
 * 下拉刷新、上拉加载更多。包住一个列表，列表在顶部时下拉、在底部时上拉，拉过头部高度松开即刷新
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer each go NORMAL to READY while dragged past the trigger height, then to
	 * REFRESHING on release, and back to NORMAL on completion.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private TextView mHeaderView = null;
	private TextView mFooterView = null;
	private AbsListView mListView = null;

	private OnHeaderRefreshListener mOnHeaderRefreshListener = null;
	private OnFooterRefreshListener mOnFooterRefreshListener = null;

	private boolean mDraggable = true;
	private boolean mFooterEnable = true;

	private int mTouchSlop;
	/**
	 * 60dp in pixels, e.g. 180px at density 3.0; it is both the release threshold and the tip
	 * height kept during a refresh.
	 */
	private int mTriggerHeight;
	/**
	 * Origin of the current drag: set on ACTION_DOWN and moved to the point where a pull is
	 * claimed.
	 */
	private float mLastY;
	/**
	 * 1 下拉头部，-1 上拉底部，0 未拉动
	 */
	private int mPullMode = 0;
	private int mHeaderState = STATE_NORMAL;
	private int mFooterState = STATE_NORMAL;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createTipView(context, R.string.public_pull_down_tip);
		mFooterView = createTipView(context, R.string.public_pull_up_tip);
	}

	private TextView createTipView(Context context, int textId) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setText(textId);
		tv.setTextColor(getResources().getColor(R.color.public_textcolor));
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there is more than one AbsListView child, the last one found is used.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				mListView = (AbsListView) getChildAt(i);
				// 列表占满头部和底部之外的高度
				LayoutParams lp = (LayoutParams) mListView.getLayoutParams();
				// Height 0 with weight 1 gives the list whatever the tips leave, so a growing tip
				// shrinks the list instead of pushing it down.
				lp.height = 0;
				lp.weight = 1;
				mListView.setLayoutParams(lp);
			}
		}
		// Both tips start at height 0; setTipHeight changes only this height and does nothing for
		// a tip that has no LayoutParams yet.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 是否可以拉动；打开时上下都可以拉
	 */
	public void draggable(boolean draggable) {
		// Turning dragging on also turns pull-up back on, which undoes pullDownOnly.
		mDraggable = draggable;
		mFooterEnable = draggable;
	}

	/**
	 * 只能下拉刷新，不能上拉加载
	 */
	public void pullDownOnly() {
		mDraggable = true;
		mFooterEnable = false;
	}

	public void onHeaderRefreshComplete() {
		mHeaderState = STATE_NORMAL;
		setTipHeight(mHeaderView, 0);
		mHeaderView.setText(R.string.public_pull_down_tip);
	}

	public void onFooterRefreshComplete() {
		mFooterState = STATE_NORMAL;
		setTipHeight(mFooterView, 0);
		mFooterView.setText(R.string.public_pull_up_tip);
	}

	private boolean isTop() {
		if (mListView == null) {
			return false;
		}
		if (mListView.getChildCount() == 0) {
			return true;
		}
		// At the top when the first item is showing and its top is not above the list's top
		// padding. An empty list counts as both top and bottom.
		return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private boolean isBottom() {
		if (mListView == null) {
			return false;
		}
		int count = mListView.getChildCount();
		if (count == 0) {
			return true;
		}
		// At the bottom when the last item is showing and its bottom is not below the list's inner
		// bottom edge.
		return mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mListView.getChildAt(count - 1).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	private boolean isRefreshing() {
		return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While either side is refreshing, touches pass straight to the list.
		if (!mDraggable || isRefreshing()) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				mPullMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				// Pull-down is tested first. With a 24px slop, a finger moved 30px down while the
				// list is at its top claims the gesture for the header.
				if (dy > mTouchSlop && isTop() && mOnHeaderRefreshListener != null) {
					mPullMode = 1;
				} else if (dy < -mTouchSlop && mFooterEnable && isBottom() && mOnFooterRefreshListener != null) {
					mPullMode = -1;
				}
				if (mPullMode != 0) {
					// Moving the origin to the claim point makes the tip height count only the
					// travel after the claim.
					mLastY = ev.getY();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a claimed pull this view behaves as a plain LinearLayout.
		if (mPullMode == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The tip grows at half the finger's travel: 400px gives 200px, which passes a
				// 180px trigger and switches to the release text.
				int distance = (int) Math.abs(ev.getY() - mLastY) / 2;
				TextView tip = mPullMode == 1 ? mHeaderView : mFooterView;
				setTipHeight(tip, distance);
				boolean ready = distance >= mTriggerHeight;
				if (mPullMode == 1) {
					mHeaderState = ready ? STATE_READY : STATE_NORMAL;
					tip.setText(ready ? R.string.public_release_tip : R.string.public_pull_down_tip);
				} else {
					mFooterState = ready ? STATE_READY : STATE_NORMAL;
					tip.setText(ready ? R.string.public_release_tip : R.string.public_pull_up_tip);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release or cancel below the trigger resets the tip at once; past it, the tip
				// stays at trigger height until the caller reports completion.
				if (mPullMode == 1) {
					if (mHeaderState == STATE_READY) {
						mHeaderState = STATE_REFRESHING;
						setTipHeight(mHeaderView, mTriggerHeight);
						mHeaderView.setText(R.string.public_refreshing_tip);
						// A header listener was present when pull mode 1 was set, since
						// onInterceptTouchEvent checks for it first.
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					} else {
						onHeaderRefreshComplete();
					}
				} else {
					if (mFooterState == STATE_READY) {
						mFooterState = STATE_REFRESHING;
						setTipHeight(mFooterView, mTriggerHeight);
						mFooterView.setText(R.string.public_refreshing_tip);
						mOnFooterRefreshListener.onFooterRefresh(this);
					} else {
						onFooterRefreshComplete();
					}
				}
				// Ends the pull, so later events go to LinearLayout until a new pull is claimed.
				mPullMode = 0;
				return true;
		}
		return true;
	}

	private void setTipHeight(TextView tip, int height) {
		LayoutParams lp = (LayoutParams) tip.getLayoutParams();
		if (lp == null) {
			return;
		}
		lp.height = height;
		tip.setLayoutParams(lp);
		// Visibility follows height, so a tip at height 0 is GONE and takes no space.
		tip.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
