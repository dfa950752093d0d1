// A small working replacement for IRecyclerView (com.aspsine.irecyclerview), written from the app's calls.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose adapter is wrapped with a refresh header, the added header views and a
 * load-more footer. Pulling down at the top, or setRefreshing(true), starts a refresh; scrolling
 * to the last item asks for more.
 */
public class IRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int EXTRA_TOP = 2;

    private final FrameLayout refreshContainer;
    private final LinearLayout headerContainer;
    private final FrameLayout footerContainer;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapperAdapter wrapper;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshContainer = new FrameLayout(context);
        refreshContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContainer = new FrameLayout(context);
        footerContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) checkLoadMore();
            }
        });
    }

    public void setIAdapter(Adapter adapter) {
        if (wrapper != null) wrapper.inner.unregisterAdapterDataObserver(wrapper.observer);
        wrapper = new WrapperAdapter(adapter);
        setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
    }

    /**
     * Any view is accepted here. When it does not implement RefreshTrigger, trigger() gives null
     * and the header gets no callbacks, whereas the real IRecyclerView throws ClassCastException
     * for such a header view.
     */
    public void setRefreshHeaderView(View view) {
        refreshContainer.removeAllViews();
        refreshContainer.addView(view);
    }

    public void setLoadMoreFooterView(View view) {
        footerContainer.removeAllViews();
        footerContainer.addView(view);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refresh) {
        RefreshTrigger trigger = trigger();
        if (!refresh) {
            if (refreshing && trigger != null) {
                trigger.onComplete();
                trigger.onReset();
            }
            refreshing = false;
            setRefreshHeight(0);
        } else if (refreshEnabled && !refreshing) {
            // The header container jumps straight to its full height here, and straight back to 0
            // on false, with no animation; the real IRecyclerView animates these moves.
            refreshing = true;
            setRefreshHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollToPosition(0);
            if (trigger != null) {
                trigger.onStart(true, refreshContainer.getHeight(), refreshContainer.getHeight());
                trigger.onRelease();
                trigger.onRefresh();
            }
            if (onRefreshListener != null) onRefreshListener.onRefresh();
        }
    }

    private RefreshTrigger trigger() {
        View header = refreshContainer.getChildCount() > 0 ? refreshContainer.getChildAt(0) : null;
        return header instanceof RefreshTrigger ? (RefreshTrigger) header : null;
    }

    private void setRefreshHeight(int height) {
        ViewGroup.LayoutParams lp = refreshContainer.getLayoutParams();
        lp.height = height;
        refreshContainer.setLayoutParams(lp);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || refreshing || onLoadMoreListener == null || getAdapter() == null) return;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last >= 0 && last == getAdapter().getItemCount() - 1) onLoadMoreListener.onLoadMore();
    }

    private boolean atTop() {
        View holder = (View) refreshContainer.getParent();
        return holder != null && holder.getParent() == this && holder.getTop() >= getPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && !refreshing && refreshContainer.getChildCount() > 0) {
            int action = e.getActionMasked();
            float pull = e.getY() - downY;
            if (action == MotionEvent.ACTION_MOVE && (pulling || (pull > 0 && atTop()))) {
                if (!pulling && trigger() != null) trigger().onStart(false, 0, 0);
                pulling = true;
                setRefreshHeight((int) Math.max(0, pull / 2));
                if (trigger() != null) trigger().onMove(false, false, (int) Math.max(0, pull / 2));
                return true;
            }
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pulling) {
                pulling = false;
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                View header = refreshContainer.getChildAt(0);
                int need = header.getHeight() > 0 ? header.getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
                if (action == MotionEvent.ACTION_UP && refreshContainer.getHeight() >= need) {
                    setRefreshing(true);
                } else {
                    setRefreshHeight(0);
                }
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapperAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + EXTRA_TOP, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + EXTRA_TOP, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + EXTRA_TOP, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + EXTRA_TOP, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                for (int i = 0; i < count; i++) notifyItemMoved(from + EXTRA_TOP + i, to + EXTRA_TOP + i);
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        private View fixedView(int type) {
            return type == TYPE_REFRESH ? refreshContainer : type == TYPE_HEADER ? headerContainer : footerContainer;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + EXTRA_TOP + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH;
            if (position == 1) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - EXTRA_TOP);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH || viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                FrameLayout holderView = new FrameLayout(parent.getContext());
                holderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FixedHolder(holderView);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                // The header and footer views live in one container each, moved into whichever
                // holder shows them.
                View fixed = fixedView(holder.getItemViewType());
                if (fixed.getParent() != holder.itemView) {
                    if (fixed.getParent() != null) ((ViewGroup) fixed.getParent()).removeView(fixed);
                    ((ViewGroup) holder.itemView).addView(fixed);
                }
            } else {
                inner.onBindViewHolder(holder, position - EXTRA_TOP);
            }
        }
    }
}
