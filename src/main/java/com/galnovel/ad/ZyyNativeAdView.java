/*
 * A native-ad container that, on construction, inflates the ad_zyynativeadview_content layout into
 * itself and starts hidden; the context given to each constructor is kept for that inflation.
 */
package com.galnovel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ZyyNativeAdView extends LinearLayout {
    private boolean inited = false;
    /**
     * Kept because init runs from the constructors and inflates with this context.
     */
    private Context mContext = null;

    public ZyyNativeAdView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ZyyNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ZyyNativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Every constructor calls this, and inited limits it to one run per instance. The view starts
     * hidden.
     */
    private void init() {
        if (this.inited) {
            return;
        }
        this.inited = true;
        setVisibility(View.GONE);
        LayoutInflater.from(this.mContext).inflate(R.layout.ad_zyynativeadview_content, this);
    }

    public void destroyAdView() {
    }
}
