/*
 * Gives a filter date item typed access to a LinearLayout container and two text lines inside a
 * FrameLayout root. Every field is filled in bind() before the private constructor runs, and any
 * absent id aborts the build.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.sport.R;

/** View binding for layout_sport_race_filter_date_item. */
public final class LayoutSportRaceFilterDateItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvYearOrMonth;

    private LayoutSportRaceFilterDateItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull TextView tvMonth, @NonNull TextView tvYearOrMonth) {
        this.rootView = rootView;
        this.container = container;
        this.tvMonth = tvMonth;
        this.tvYearOrMonth = tvYearOrMonth;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSportRaceFilterDateItemBinding bind(@NonNull View rootView) {
        // The container, tvMonth and tvYearOrMonth are fetched in that order, so the first one
        // missing is the one named in the exception.
        return new LayoutSportRaceFilterDateItemBinding((FrameLayout) rootView,
                SportBindings.find(rootView, R.id.container),
                SportBindings.find(rootView, R.id.tv_month),
                SportBindings.find(rootView, R.id.tv_year_or_month));
    }
}
