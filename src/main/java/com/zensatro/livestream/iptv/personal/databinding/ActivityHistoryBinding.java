/*
 * Holds typed references to the four views of the history layout, found once under a root view.
 * bind is the only way to build one, and it fails at once if any view is absent.
 */
package com.zensatro.livestream.iptv.personal.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zensatro.livestream.iptv.personal.R;

/**
 * View binding for activity_history: the two tabs, the action button and the pages.
 */
public final class ActivityHistoryBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View firstTab;

    @NonNull
    public final View secondTab;

    @NonNull
    public final View actionButton;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityHistoryBinding(@NonNull View rootView, @NonNull View firstTab, @NonNull View secondTab,
            @NonNull View actionButton, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.actionButton = actionButton;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static ActivityHistoryBinding bind(@NonNull View rootView) {
        // The order of ids must match the constructor arguments: views[3] is cast to ViewPager2,
        // so reordering would pass the wrong views or throw ClassCastException.
        int[] ids = {R.id.first_tab, R.id.second_tab, R.id.action_button, R.id.view_pager};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A null result means rootView's subtree has no view with this id.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The message carries the id's resource name, such as package:id/view_pager, so
                // the error shows which view is missing from the layout.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ActivityHistoryBinding(rootView, views[0], views[1], views[2], (ViewPager2) views[3]);
    }
}
