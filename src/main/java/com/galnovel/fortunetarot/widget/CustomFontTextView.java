package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for com.galnovel.buy.CustomFontTextView, the text view in the app's font.
 */
public class CustomFontTextView extends com.galnovel.buy.CustomFontTextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
