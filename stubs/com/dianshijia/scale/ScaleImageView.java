package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleImageView: the plain ImageView, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleImageView extends ImageView {
    private boolean scaled;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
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
