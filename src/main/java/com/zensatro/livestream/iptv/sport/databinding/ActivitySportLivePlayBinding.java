/*
 * Gives the live play screen typed access to its views: a video container, a not-started overlay,
 * the live control bar and the membership overlay, all under a FrameLayout root. bind() takes an
 * already inflated root and fetches each child once by id through SportBindings.find, so a binding
 * is built either with all five views or not at all.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.sport.R;
import com.zensatro.livestream.iptv.sport.widget.SportLiveControlView;
import com.zensatro.livestream.iptv.sport.widget.SportNeedVipView;
import com.zensatro.livestream.iptv.sport.widget.SportNotStartView;

/** View binding for activity_sport_live_play. */
public final class ActivitySportLivePlayBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final SportNotStartView notStartView;

    @NonNull
    public final SportLiveControlView controlView;

    @NonNull
    public final SportNeedVipView needVipView;

    /**
     * Private, so bind() is the only way to get an instance.
     */
    private ActivitySportLivePlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoContainer, @NonNull SportNotStartView notStartView, @NonNull SportLiveControlView controlView, @NonNull SportNeedVipView needVipView) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
        this.notStartView = notStartView;
        this.controlView = controlView;
        this.needVipView = needVipView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySportLivePlayBinding bind(@NonNull View rootView) {
        // The root cast throws ClassCastException unless the layout's root is a FrameLayout. Java
        // evaluates the arguments left to right, so the first absent id is the one named in the
        // error.
        return new ActivitySportLivePlayBinding((FrameLayout) rootView,
                SportBindings.find(rootView, R.id.video_container),
                SportBindings.find(rootView, R.id.not_start_view),
                SportBindings.find(rootView, R.id.control_view),
                SportBindings.find(rootView, R.id.need_vip_view));
    }
}
