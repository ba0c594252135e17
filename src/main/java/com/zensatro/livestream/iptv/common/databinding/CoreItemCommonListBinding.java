package com.zensatro.livestream.iptv.common.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.streamflixtv.brave.retreat.R;

/**
 * View binding for core_item_common_list, one row of the common list dialog.
 */
public final class CoreItemCommonListBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final TextView tvVipDesc;

    private CoreItemCommonListBinding(@NonNull View rootView, @NonNull TextView tvTitle, @NonNull ImageView ivSelected, @NonNull TextView tvVipDesc) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.ivSelected = ivSelected;
        this.tvVipDesc = tvVipDesc;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static CoreItemCommonListBinding bind(@NonNull View rootView) {
        int id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle != null) {
            id = R.id.iv_selected;
            ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivSelected != null) {
                id = R.id.tv_vip_desc;
                TextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
                if (tvVipDesc != null) {
                    return new CoreItemCommonListBinding(rootView, tvTitle, ivSelected, tvVipDesc);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
