package com.galnovel.buy;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;

/**
 * TextView in the app font: font_mini when isUseFont is set, otherwise font_italics. Fonts not yet
 * loaded leave the default.
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        initFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont();
    }

    private void initFont() {
        Typeface tp = PublicUtils.isUseFont ? PublicUtils.tp_mini : PublicUtils.tp_italics;
        if (tp != null) {
            setTypeface(tp);
        }
    }
}
