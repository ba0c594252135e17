/*
 * Gives one VIP kind card typed access to its icon, title, subtitle and badge. bind() fetches all
 * four in argument order, so the first absent id is reported and no binding is made.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.user.R;

/**
 * View binding for item_vip_type_tab, one VIP kind card of the VIP page.
 */
public final class ItemVipTypeTabBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvBadge;

    private ItemVipTypeTabBinding(View root, ImageView ivIcon, TextView tvTitle, TextView tvSubtitle, TextView tvBadge) {
        this.root = root;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvBadge = tvBadge;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemVipTypeTabBinding bind(@NonNull View rootView) {
        // The icon must be an ImageView and the other three TextViews, or subclasses of them; a
        // view of another class under any id throws ClassCastException.
        return new ItemVipTypeTabBinding(rootView,
                Bindings.require(rootView, R.id.iv_icon),
                Bindings.require(rootView, R.id.tv_title),
                Bindings.require(rootView, R.id.tv_subtitle),
                Bindings.require(rootView, R.id.tv_badge));
    }
}
