/*
 * Holds typed references to the empty state, the VOD grid and the action button of the personal
 * VOD layout. bind finds them under a root view and throws, naming the first one that is missing.
 */
package com.zensatro.livestream.iptv.personal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.personal.R;

/**
 * View binding for per_fragmet_personal_vod: the collection grid, or the empty state with its button.
 */
public final class PerFragmetPersonalVodBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View flEmpty;

    @NonNull
    public final TvVerticalGridView gridVodContent;

    @NonNull
    public final View actionButton;

    private PerFragmetPersonalVodBinding(@NonNull View rootView, @NonNull View flEmpty,
            @NonNull TvVerticalGridView gridVodContent, @NonNull View actionButton) {
        this.rootView = rootView;
        this.flEmpty = flEmpty;
        this.gridVodContent = gridVodContent;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerFragmetPersonalVodBinding bind(@NonNull View rootView) {
        // Here the grid sits at index 1, which is the element the constructor call casts to
        // TvVerticalGridView.
        int[] ids = {R.id.fl_empty, R.id.grid_vod_content, R.id.action_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Lookups run in array order, so when several ids are absent, the one first in this
            // array is reported.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                // It is thrown as NullPointerException, so a caller catching that type also
                // catches a missing view.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new PerFragmetPersonalVodBinding(rootView, views[0], (TvVerticalGridView) views[1], views[2]);
    }
}
