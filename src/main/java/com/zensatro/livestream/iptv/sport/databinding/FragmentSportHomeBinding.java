/*
 * Gives the sport home fragment typed access to a text line, a leanback VerticalGridView and a
 * loading view under a FrameLayout root. bind() fetches the three children once, in argument
 * order, and throws on the first one absent.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.common.loading.PagLoadingView;
import com.zensatro.livestream.iptv.sport.R;

/** View binding for fragment_sport_home. */
public final class FragmentSportHomeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvMoreDetail;

    @NonNull
    public final VerticalGridView rvContent;

    @NonNull
    public final PagLoadingView loadingView;

    private FragmentSportHomeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvMoreDetail, @NonNull VerticalGridView rvContent, @NonNull PagLoadingView loadingView) {
        this.rootView = rootView;
        this.tvMoreDetail = tvMoreDetail;
        this.rvContent = rvContent;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSportHomeBinding bind(@NonNull View rootView) {
        // The grid must be a VerticalGridView, or a subclass of it, for the inferred cast to pass.
        return new FragmentSportHomeBinding((FrameLayout) rootView,
                SportBindings.find(rootView, R.id.tv_more_detail),
                SportBindings.find(rootView, R.id.rv_content),
                SportBindings.find(rootView, R.id.loading_view));
    }
}
