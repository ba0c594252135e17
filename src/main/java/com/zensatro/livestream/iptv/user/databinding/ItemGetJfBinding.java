/*
 * Gives one points task typed access to its title, tvLebal and point texts. All three are fetched
 * in bind() through Bindings.require, and the first absent id throws before any binding exists.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for item_get_jf, one daily points task.
 */
public final class ItemGetJfBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvLebal;
    @NonNull
    public final TextView tvPoint;

    private ItemGetJfBinding(View root, TextView tvTitle, TextView tvLebal, TextView tvPoint) {
        this.root = root;
        this.tvTitle = tvTitle;
        this.tvLebal = tvLebal;
        this.tvPoint = tvPoint;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemGetJfBinding bind(@NonNull View rootView) {
        // tvLebal is bound to R.id.tv_lebal, and each view must be a TextView or subclass, or the
        // inferred cast throws.
        return new ItemGetJfBinding(rootView,
                Bindings.require(rootView, R.id.tv_title),
                Bindings.require(rootView, R.id.tv_lebal),
                Bindings.require(rootView, R.id.tv_point));
    }
}
