package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleButton: the plain Button, whose design-pixel size, margins,
 * padding and text size are scaled to the screen once, when it is first attached.
 */
public class ScaleButton extends Button {
    private boolean scaled;

    public ScaleButton(Context context) {
        this(context, null);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sends the XML size through setTextSize below, so it is scaled like any other.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    /** A size without a unit is in design pixels. */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Every text size is scaled to the screen, whatever its unit. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, ScreenScaler.getInstance().scaleTextSize(size));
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
