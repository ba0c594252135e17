/*
 * Gives the replay screen typed access to its video container, replay control bar, no-address
 * overlay and membership overlay under a FrameLayout root. bind() needs an inflated root and fills
 * every field through SportBindings.find, which throws on any absent id.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.sport.R;
import com.zensatro.livestream.iptv.sport.widget.SportNeedVipView;
import com.zensatro.livestream.iptv.sport.widget.SportNoUrlView;
import com.zensatro.livestream.iptv.sport.widget.SportPlayControlView;

/** View binding for activity_sport_video_play. */
public final class ActivitySportVideoPlayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final SportPlayControlView playControlView;

    @NonNull
    public final SportNoUrlView notUrlView;

    @NonNull
    public final SportNeedVipView needVipView;

    private ActivitySportVideoPlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoContainer, @NonNull SportPlayControlView playControlView, @NonNull SportNoUrlView notUrlView, @NonNull SportNeedVipView needVipView) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
        this.playControlView = playControlView;
        this.notUrlView = notUrlView;
        this.needVipView = needVipView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportVideoPlayBinding bind(@NonNull View rootView) {
        // Each find takes its type from the matching constructor parameter. A view of another
        // class under that id throws ClassCastException here, and a non-FrameLayout root fails at
        // the first cast.
        return new ActivitySportVideoPlayBinding((FrameLayout) rootView,
                SportBindings.find(rootView, R.id.video_container),
                SportBindings.find(rootView, R.id.play_control_view),
                SportBindings.find(rootView, R.id.not_url_view),
                SportBindings.find(rootView, R.id.need_vip_view));
    }
}
