/*
 * Fetches a child by id with an unchecked cast, whose type comes from the field or parameter at
 * each call site.
 */
package com.zensatro.livestream.iptv.user.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The account screens' bindings look their views up through here: a missing view fails with its name.
 */
final class Bindings {
    private Bindings() {
    }

    static <T extends View> T require(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            // getResourceName gives the package:type/name form, so the exception names the exact
            // id that went missing.
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return view;
    }
}
