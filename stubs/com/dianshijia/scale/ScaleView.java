package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleView: the plain View, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleView extends View {
    private boolean scaled;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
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
