/*
 * Dims the whole button to half opacity as visual feedback, so no separate pressed or disabled
 * drawables are needed.
 */
package com.galnovel.buy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that turns half transparent while pressed or disabled.
 */
public class AlphaButton extends Button {

    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change; for example, a disabled button stays at 0.5 even
        // after release.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
