package com.dianshijia.tvrecyclerview.widget;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Part of the stand-in for the tvrecyclerview library (TvVerticalGridView, TvHorizontalGridView):
 * the listeners those grids add to leanback's, and the key handling both share.
 */
public final class TvGridKeys extends OnChildViewHolderSelectedListener {
    public static final int LEFT = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;

    /** Focus is about to leave the grid in a direction; true consumes the key. */
    public interface OnOverstepBorderListener {
        boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int direction);
    }

    public interface OnBackListener {
        void onBack();
    }

    /** The selection reached the last line of items. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final BaseGridView grid;
    private final boolean vertical;
    /** Columns of a vertical grid, rows of a horizontal one. */
    int lines = 1;
    boolean autoSelected = true;
    OnOverstepBorderListener overstepListener;
    OnBackListener backListener;
    OnLoadMoreListener loadMoreListener;
    /** Whether more items may follow, and whether the listener was asked and not yet answered. */
    boolean hasMore = true;
    boolean loadingMore;
    private View selectedView;

    TvGridKeys(BaseGridView grid, boolean vertical) {
        this.grid = grid;
        this.vertical = vertical;
        grid.addOnChildViewHolderSelectedListener(this);
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
            int subposition) {
        // With auto-select on, the item holding the selection shows the selected state.
        if (autoSelected) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = child == null ? null : child.itemView;
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
        }
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        if (loadMoreListener != null && adapter != null && position >= 0 && hasMore && !loadingMore
                && position / lines == (adapter.getItemCount() - 1) / lines) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    /** True when the grid's listeners consume the key. */
    boolean dispatch(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backListener != null) {
            // Both halves are consumed so the activity never sees this Back.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                backListener.onBack();
            }
            return true;
        }
        int direction = direction(event.getKeyCode());
        if (event.getAction() != KeyEvent.ACTION_DOWN || direction < 0 || overstepListener == null) {
            return false;
        }
        View focused = grid.getFocusedChild();
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        if (focused == null || adapter == null) {
            return false;
        }
        int position = grid.getChildAdapterPosition(focused);
        if (position == RecyclerView.NO_POSITION || !atBorder(position, adapter.getItemCount(), direction)) {
            return false;
        }
        RecyclerView.ViewHolder holder = grid.getChildViewHolder(focused);
        Presenter.ViewHolder presenterHolder = holder instanceof ItemBridgeAdapter.ViewHolder
                ? ((ItemBridgeAdapter.ViewHolder) holder).getViewHolder() : null;
        return overstepListener.onOverstepBorder(focused, presenterHolder, direction);
    }

    private boolean atBorder(int position, int count, int direction) {
        // Across the lines (columns of a vertical grid) and along them (its rows).
        boolean first = position % lines == 0;
        boolean last = position % lines == lines - 1 || position == count - 1;
        boolean start = position < lines;
        boolean end = position / lines == (count - 1) / lines;
        switch (direction) {
            case LEFT: return vertical ? first : start;
            case RIGHT: return vertical ? last : end;
            case UP: return vertical ? start : first;
            default: return vertical ? end : last;
        }
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: return LEFT;
            case KeyEvent.KEYCODE_DPAD_UP: return UP;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN: return DOWN;
            default: return -1;
        }
    }
}
