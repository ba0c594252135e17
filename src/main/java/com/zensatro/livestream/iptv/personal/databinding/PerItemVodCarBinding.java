/*
 * Holds typed references to the six views of a VOD card: name, count, language tag, two badges and
 * the poster. bind finds all six under the card's root and throws at the first one missing, so a
 * card layout must contain every one of them.
 */
package com.zensatro.livestream.iptv.personal.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zensatro.livestream.iptv.personal.R;

/**
 * View binding for per_item_vod_car, the VOD card of CardPresenter.
 */
public final class PerItemVodCarBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvLanguageTag;
    @NonNull
    public final TextView tvVipBadge;
    @NonNull
    public final TextView tv4kBadge;
    @NonNull
    public final ImageView ivPoster;

    private PerItemVodCarBinding(@NonNull View rootView, @NonNull TextView tvName, @NonNull TextView tvCount,
            @NonNull TextView tvLanguageTag, @NonNull TextView tvVipBadge, @NonNull TextView tv4kBadge,
            @NonNull ImageView ivPoster) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.tvCount = tvCount;
        this.tvLanguageTag = tvLanguageTag;
        this.tvVipBadge = tvVipBadge;
        this.tv4kBadge = tv4kBadge;
        this.ivPoster = ivPoster;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerItemVodCarBinding bind(@NonNull View rootView) {
        // The order must match the casts below: the first five are cast to TextView and the sixth
        // to ImageView, so moving an id breaks the binding.
        int[] ids = {R.id.tv_name, R.id.tv_count, R.id.tv_language_tag, R.id.tv_vip_badge, R.id.tv_4k_badge, R.id.iv_poster};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A single absent id fails the whole bind; none of these views is optional.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A view that is found under an id but has the wrong class throws ClassCastException here
        // instead of the missing-view message.
        return new PerItemVodCarBinding(rootView, (TextView) views[0], (TextView) views[1], (TextView) views[2],
                (TextView) views[3], (TextView) views[4], (ImageView) views[5]);
    }
}
