/*
 * Lets layouts use the shared button under this app's package; it only forwards the XML
 * constructor.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for com.galnovel.buy.AlphaButton.
 */
public class AlphaButton extends com.galnovel.buy.AlphaButton {

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
