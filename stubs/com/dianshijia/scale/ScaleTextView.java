package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleTextView: the plain TextView, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleTextView extends TextView {
    private boolean scaled;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes come in design pixels too.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.getInstance().scaleTextSize(getTextSize()));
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
