package com.dianshijia.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

/**
 * Stand-in for the tvrecyclerview library's TvVerticalGridView: leanback's VerticalGridView plus the listeners
 * the code sets (border overstep with its direction, Back, load more) and auto-select.
 */
public class TvVerticalGridView extends VerticalGridView {
    /** No initializer: the super constructor may set it from XML before the fields below exist. */
    private int lines;
    private final TvGridKeys keys = new TvGridKeys(this, true);

    {
        keys.lines = Math.max(lines, 1);
    }

    public TvVerticalGridView(Context context) {
        super(context);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int count) {
        super.setNumColumns(count);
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

    /** After a page loads: whether more can follow. The load-more listener waits for this between pages. */
    public void setHasMoreData(boolean hasMore) {
        keys.hasMore = hasMore;
        keys.loadingMore = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keys.dispatch(event) || super.dispatchKeyEvent(event);
    }
}
