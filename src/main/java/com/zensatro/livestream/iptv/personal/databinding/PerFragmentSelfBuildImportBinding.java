/*
 * Holds typed references to the keypad, code field and error text of the import layout. bind looks
 * them up under a root view one after another and fails by naming the first one it cannot find.
 */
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
 * View binding for per_fragment_self_build_import: the keypad, the code field and its error tip.
 */
public final class PerFragmentSelfBuildImportBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final NumKeyboardView numKeyboard;

    @NonNull
    public final SelfBuildCodeView codeView;

    @NonNull
    public final TextView tvErrorTip;

    private PerFragmentSelfBuildImportBinding(@NonNull View rootView, @NonNull NumKeyboardView numKeyboard,
            @NonNull SelfBuildCodeView codeView, @NonNull TextView tvErrorTip) {
        this.rootView = rootView;
        this.numKeyboard = numKeyboard;
        this.codeView = codeView;
        this.tvErrorTip = tvErrorTip;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** Fails with the name of the first missing view. */
    @NonNull
    public static PerFragmentSelfBuildImportBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a failed lookup it names exactly the
        // missing view for the message below.
        int id = R.id.num_keyboard;
        // findChildViewById returns whatever type the variable asks for, so a view of another
        // class under this id fails here with ClassCastException, not with the missing-view
        // message.
        NumKeyboardView numKeyboard = ViewBindings.findChildViewById(rootView, id);
        // Each lookup runs only if the one before it succeeded, and the constructor is reached
        // only when all three views are found.
        if (numKeyboard != null) {
            id = R.id.code_view;
            SelfBuildCodeView codeView = ViewBindings.findChildViewById(rootView, id);
            if (codeView != null) {
                id = R.id.tv_error_tip;
                TextView tvErrorTip = ViewBindings.findChildViewById(rootView, id);
                if (tvErrorTip != null) {
                    return new PerFragmentSelfBuildImportBinding(rootView, numKeyboard, codeView, tvErrorTip);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
