package com.dianshijia.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import app.core.ScreenScaler;

/**
 * Stand-in for the scale library's ScaleEditView: the plain EditText, whose design-pixel size, margins and
 * padding are scaled to the screen once, when it is first attached.
 */
public class ScaleEditView extends EditText {
    private boolean scaled;

    public ScaleEditView(Context context) {
        this(context, null);
    }

    public ScaleEditView(Context context, AttributeSet attrs) {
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
