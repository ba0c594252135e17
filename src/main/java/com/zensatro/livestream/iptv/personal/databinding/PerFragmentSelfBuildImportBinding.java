package com.zensatro.livestream.iptv.personal.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zensatro.livestream.iptv.common.view.NumKeyboardView;
import com.zensatro.livestream.iptv.personal.R;
import com.zensatro.livestream.iptv.personal.view.SelfBuildCodeView;

/**
 * View binding for per_fragment_self_build_import: b the keypad, c the code field, d the error tip.
 */
public final class PerFragmentSelfBuildImportBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final NumKeyboardView b;

    @NonNull
    public final SelfBuildCodeView c;

    @NonNull
    public final TextView d;

    private PerFragmentSelfBuildImportBinding(@NonNull View rootView, @NonNull NumKeyboardView b,
            @NonNull SelfBuildCodeView c, @NonNull TextView d) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerFragmentSelfBuildImportBinding bind(@NonNull View rootView) {
        int id = R.id.num_keyboard;
        NumKeyboardView b = ViewBindings.findChildViewById(rootView, id);
        if (b != null) {
            id = R.id.code_view;
            SelfBuildCodeView c = ViewBindings.findChildViewById(rootView, id);
            if (c != null) {
                id = R.id.tv_error_tip;
                TextView d = ViewBindings.findChildViewById(rootView, id);
                if (d != null) {
                    return new PerFragmentSelfBuildImportBinding(rootView, b, c, d);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
