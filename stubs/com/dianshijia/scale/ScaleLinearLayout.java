package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleLinearLayout: the plain LinearLayout, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleLinearLayout extends LinearLayout {
    private boolean scaled;

    public ScaleLinearLayout(Context context) {
        this(context, null);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
