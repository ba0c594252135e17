/*
 * Holds typed references to four views of the self-build manage layout, found under a root view by
 * bind, which fails at the first id it cannot find.
 */
package com.zensatro.livestream.iptv.personal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.personal.R;

/**
 * View binding for per_fragment_self_build_manage: the list, or the empty state with its button.
 */
public final class PerFragmentSelfBuildManageBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View actionButton;

    /**
     * The empty-state view and the content view are both required, so the layout must hold both,
     * whichever of them is showing.
     */
    @NonNull
    public final View lyEmpty;

    @NonNull
    public final View groupContent;

    @NonNull
    public final TvVerticalGridView recyclerView;

    private PerFragmentSelfBuildManageBinding(@NonNull View rootView, @NonNull View actionButton,
            @NonNull View lyEmpty, @NonNull View groupContent, @NonNull TvVerticalGridView recyclerView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.lyEmpty = lyEmpty;
        this.groupContent = groupContent;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerFragmentSelfBuildManageBinding bind(@NonNull View rootView) {
        // The order must match the constructor: index 3 is cast to TvVerticalGridView, and the
        // first three are passed as plain View.
        int[] ids = {R.id.action_button, R.id.ly_empty, R.id.group_content, R.id.recycler_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // Names the missing id by its resource name; the loop stops at the first missing
                // view, so each failure reports only one view.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new PerFragmentSelfBuildManageBinding(rootView, views[0], views[1], views[2],
                (TvVerticalGridView) views[3]);
    }
}
