package com.dianshijia.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Stand-in for the tvrecyclerview library's TvHorizontalGridView: leanback's HorizontalGridView plus the listeners
 * the code sets (border overstep with its direction, Back, load more) and auto-select.
 */
public class TvHorizontalGridView extends HorizontalGridView {
    /** No initializer: the super constructor may set it from XML before the fields below exist. */
    private int lines;
    private final TvGridKeys keys = new TvGridKeys(this, false);

    {
        keys.lines = Math.max(lines, 1);
    }

    public TvHorizontalGridView(Context context) {
        super(context);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumRows(int count) {
        super.setNumRows(count);
        lines = count;
        if (keys != null) {
            keys.lines = Math.max(count, 1);
        }
    }

    public void setEnableAutoSelected(boolean enabled) {
        keys.autoSelected = enabled;
    }

    public void setOverstepBorderListener(TvGridKeys.OnOverstepBorderListener listener) {
        keys.overstepListener = listener;
    }

    public void setOnBackListener(TvGridKeys.OnBackListener listener) {
        keys.backListener = listener;
    }

    public void setOnLoadMoreListener(TvGridKeys.OnLoadMoreListener listener) {
        keys.loadMoreListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keys.dispatch(event) || super.dispatchKeyEvent(event);
    }
}
