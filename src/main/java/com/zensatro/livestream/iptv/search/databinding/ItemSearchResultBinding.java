package com.zensatro.livestream.iptv.search.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zensatro.livestream.iptv.search.R;

/**
 * View binding for item_search_result: a result card with its poster, live image, tags and name.
 */
public final class ItemSearchResultBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView ivLiveImg;
    @NonNull
    public final ImageView ivPoster;
    @NonNull
    public final View tvLanguageTag;
    @NonNull
    public final TextView tvVipBadge;
    @NonNull
    public final View tv4kBadge;
    @NonNull
    public final TextView tvName;

    private ItemSearchResultBinding(@NonNull View rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.ivLiveImg = (ImageView) views[0];
        this.ivPoster = (ImageView) views[1];
        this.tvLanguageTag = views[2];
        this.tvVipBadge = (TextView) views[3];
        this.tv4kBadge = views[4];
        this.tvName = (TextView) views[5];
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.iv_live_img, R.id.iv_poster, R.id.tv_language_tag, R.id.tv_vip_badge, R.id.tv_4k_badge, R.id.tv_name};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ItemSearchResultBinding(rootView, views);
    }
}
