/*
 * Holds the two views of one number-keyboard key, a digit text and a delete icon, found under a
 * given root. bind looks both up by id and returns a binding only when both exist. The views are
 * public final fields and getRoot returns the root, so callers reach the key's parts straight from
 * the binding.
 */
package com.zensatro.livestream.iptv.common.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.streamflixtv.brave.retreat.R;

/**
 * View binding for item_num_keyboard, one key of NumKeyboardView.
 */
public final class ItemNumKeyboardBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final ImageView ivDel;

    private ItemNumKeyboardBinding(@NonNull View rootView, @NonNull TextView tvNum, @NonNull ImageView ivDel) {
        this.rootView = rootView;
        this.tvNum = tvNum;
        this.ivDel = ivDel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static ItemNumKeyboardBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a failed lookup it names the view that
        // was absent: with tv_num found but iv_del missing, the NullPointerException names iv_del.
        int id = R.id.tv_num;
        TextView tvNum = ViewBindings.findChildViewById(rootView, id);
        if (tvNum != null) {
            id = R.id.iv_del;
            ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
            if (ivDel != null) {
                return new ItemNumKeyboardBinding(rootView, tvNum, ivDel);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
