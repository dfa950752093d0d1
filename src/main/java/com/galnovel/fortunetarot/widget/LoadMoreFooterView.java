package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;

/**
 * The footer under a list that loads page by page: hidden, "loading" or "no more".
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status mStatus = Status.GONE;
    private TextView tv_status;

    public LoadMoreFooterView(Context context) {
        super(context);
        tv_status = addTip(this);
        setStatus(Status.GONE);
    }

    /**
     * The centred tip line that fills a list's header or footer.
     */
    static TextView addTip(FrameLayout parent) {
        TextView tip = new TextView(parent.getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(parent.getResources().getColor(R.color.layers_tip_text));
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.public_15);
        tip.setPadding(0, padding, 0, padding);
        parent.addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tip;
    }

    public void setStatus(Status status) {
        mStatus = status;
        if (status == Status.LOADING) {
            tv_status.setText(R.string.load_more_loading);
        } else if (status == Status.THE_END) {
            tv_status.setText(R.string.load_more_the_end);
        }
        tv_status.setVisibility(status == Status.GONE ? GONE : VISIBLE);
    }

    /**
     * Another page may be asked for only while nothing is loading and the end is not reached.
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
