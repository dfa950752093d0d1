/*
 * Header for a pull-to-refresh list: the list library calls the RefreshTrigger methods as a pull
 * starts, moves, refreshes, completes and resets, and each call rewrites the one tip line.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.galnovel.fortunetarot.R;

/**
 * The header pulled down above a list to refresh it; its text follows the pull.
 */
public class RefreshHeaderView extends FrameLayout implements RefreshTrigger {

    private TextView tv_refresh;
    private int mHeight;

    public RefreshHeaderView(Context context) {
        super(context);
        // Uses the footer's centred tip line, so header and footer look alike; it starts with the
        // pull text.
        tv_refresh = LoadMoreFooterView.addTip(this);
        tv_refresh.setText(R.string.refresh_pull);
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        mHeight = headerHeight;
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        if (!finished) {
            // Only while the finger is down: with a header height of 120, moved 80 shows the pull
            // text and moved 130 the release text.
            tv_refresh.setText(moved < mHeight ? R.string.refresh_pull : R.string.refresh_release);
        }
    }

    @Override
    public void onRefresh() {
        tv_refresh.setText(R.string.refresh_ing);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        tv_refresh.setText(R.string.refresh_complete);
    }

    @Override
    public void onReset() {
        tv_refresh.setText(R.string.refresh_pull);
    }
}
