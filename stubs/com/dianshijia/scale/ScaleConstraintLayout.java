package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleConstraintLayout: the plain ConstraintLayout, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleConstraintLayout extends ConstraintLayout {
    private boolean scaled;

    public ScaleConstraintLayout(Context context) {
        this(context, null);
    }

    public ScaleConstraintLayout(Context context, AttributeSet attrs) {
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
