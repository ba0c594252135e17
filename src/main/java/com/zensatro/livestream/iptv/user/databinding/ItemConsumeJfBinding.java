/*
 * Gives one points exchange offer typed access to its benefit and points texts. bind() fetches
 * both before the constructor runs, so a missing one stops the build with its id's name.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for item_consume_jf, one points exchange offer.
 */
public final class ItemConsumeJfBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView tvBenefit;
    @NonNull
    public final TextView tvPoints;

    private ItemConsumeJfBinding(View root, TextView tvBenefit, TextView tvPoints) {
        this.root = root;
        this.tvBenefit = tvBenefit;
        this.tvPoints = tvPoints;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemConsumeJfBinding bind(@NonNull View rootView) {
        // The root is kept uncast, so any View root works; tv_benefit is fetched before tv_points.
        return new ItemConsumeJfBinding(rootView,
                Bindings.require(rootView, R.id.tv_benefit),
                Bindings.require(rootView, R.id.tv_points));
    }
}
