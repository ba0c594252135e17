/*
 * Holds the logo image and the name text of a live channel card layout, looked up under the card's
 * root view by bind.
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
 * View binding for per_item_live_car, a live channel card: its logo and its name.
 */
public final class PerItemLiveCarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvName;

    private PerItemLiveCarBinding(@NonNull View rootView, @NonNull ImageView ivCover, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerItemLiveCarBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so when a lookup fails it still holds that view's id
        // for the error message.
        int id = R.id.iv_cover;
        ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
        // The name is looked up only after the logo is found, and the binding is built only when
        // both exist.
        if (ivCover != null) {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName != null) {
                return new PerItemLiveCarBinding(rootView, ivCover, tvName);
            }
        }
        // Reached only when a lookup returned null; the message ends with the missing view's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
