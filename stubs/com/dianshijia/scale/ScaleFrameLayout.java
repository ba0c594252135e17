package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleFrameLayout: the plain FrameLayout, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleFrameLayout extends FrameLayout {
    private boolean scaled;

    public ScaleFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!scaled) {
            scaled = true;
            ScreenScaler.getInstance().scaleView(this);
        }
    }
}
