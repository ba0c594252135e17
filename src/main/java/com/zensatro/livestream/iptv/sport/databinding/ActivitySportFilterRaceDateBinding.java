package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView;
import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.sport.R;

/** View binding for activity_sport_filter_race_date. */
public final class ActivitySportFilterRaceDateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final PagLoadingView loadView;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final TvVerticalGridView filterRaceGridView;

    @NonNull
    public final TvVerticalGridView filterMatchGridView;

    @NonNull
    public final TvVerticalGridView filterDateGridView;

    @NonNull
    public final TextView layoutRaceEmpty;

    @NonNull
    public final TextView layoutDateEmpty;

    private ActivitySportFilterRaceDateBinding(@NonNull FrameLayout rootView, @NonNull PagLoadingView loadView, @NonNull ImageView ivBackground, @NonNull TvVerticalGridView filterRaceGridView, @NonNull TvVerticalGridView filterMatchGridView, @NonNull TvVerticalGridView filterDateGridView, @NonNull TextView layoutRaceEmpty, @NonNull TextView layoutDateEmpty) {
        this.rootView = rootView;
        this.loadView = loadView;
        this.ivBackground = ivBackground;
        this.filterRaceGridView = filterRaceGridView;
        this.filterMatchGridView = filterMatchGridView;
        this.filterDateGridView = filterDateGridView;
        this.layoutRaceEmpty = layoutRaceEmpty;
        this.layoutDateEmpty = layoutDateEmpty;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportFilterRaceDateBinding bind(@NonNull View rootView) {
        return new ActivitySportFilterRaceDateBinding((FrameLayout) rootView,
                SportBindings.find(rootView, R.id.load_view),
                SportBindings.find(rootView, R.id.iv_background),
                SportBindings.find(rootView, R.id.filter_race_grid_view),
                SportBindings.find(rootView, R.id.filter_match_grid_view),
                SportBindings.find(rootView, R.id.filter_date_grid_view),
                SportBindings.find(rootView, R.id.layout_race_empty),
                SportBindings.find(rootView, R.id.layout_date_empty));
    }
}
