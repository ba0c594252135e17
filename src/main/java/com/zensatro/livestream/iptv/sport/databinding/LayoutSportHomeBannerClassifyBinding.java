/*
 * Gives one banner entry typed access to its name text and icon. The root LinearLayout serves as
 * both getRoot() and layoutItem, so both fields hold the same object.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zensatro.livestream.iptv.sport.R;

/** View binding for layout_sport_home_banner_classify; layout_item is its root. */
public final class LayoutSportHomeBannerClassifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutItem;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final ImageView ivIcon;

    private LayoutSportHomeBannerClassifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutItem, @NonNull TextView tvName, @NonNull ImageView ivIcon) {
        this.rootView = rootView;
        this.layoutItem = layoutItem;
        this.tvName = tvName;
        this.ivIcon = ivIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSportHomeBannerClassifyBinding bind(@NonNull View rootView) {
        // The root is passed twice rather than looked up, because findChildViewById searches only
        // the root's children and would never find the root's own id.
        return new LayoutSportHomeBannerClassifyBinding((LinearLayout) rootView,
                (LinearLayout) rootView,
                SportBindings.find(rootView, R.id.tv_name),
                SportBindings.find(rootView, R.id.iv_icon));
    }
}
