package com.zensatro.livestream.iptv.player.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zensatro.livestream.iptv.common.ad.UtvPlayerAdOverlay;
import com.zensatro.livestream.iptv.player.R;
import com.zensatro.livestream.iptv.player.vod.VodFloatView;

/**
 * View binding for activity_vod, the title player screen.
 */
public final class ActivityVodBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final VodFloatView floatView;
    @NonNull
    public final UtvPlayerAdOverlay adOverlay;
    @NonNull
    public final VideoView loadingAnim;
    @NonNull
    public final LinearLayout llTrialViewTime;
    @NonNull
    public final TextView tvTrialViewTime;
    @NonNull
    public final TextView tvContinueProgress;

    private ActivityVodBinding(@NonNull View rootView, @NonNull VodFloatView floatView, @NonNull UtvPlayerAdOverlay adOverlay,
                               @NonNull VideoView loadingAnim, @NonNull LinearLayout llTrialViewTime,
                               @NonNull TextView tvTrialViewTime, @NonNull TextView tvContinueProgress) {
        this.rootView = rootView;
        this.floatView = floatView;
        this.adOverlay = adOverlay;
        this.loadingAnim = loadingAnim;
        this.llTrialViewTime = llTrialViewTime;
        this.tvTrialViewTime = tvTrialViewTime;
        this.tvContinueProgress = tvContinueProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static ActivityVodBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.float_view, R.id.ad_overlay, R.id.loading_anim, R.id.ll_trial_view_time, R.id.tv_trial_view_time, R.id.tv_continue_progress};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new ActivityVodBinding(rootView, (VodFloatView) views[0], (UtvPlayerAdOverlay) views[1], (VideoView) views[2],
                (LinearLayout) views[3], (TextView) views[4], (TextView) views[5]);
    }
}
