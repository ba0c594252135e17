/*
 * Returns a required child or throws NullPointerException, so no bind() ever stores null.
 */
package com.zensatro.livestream.iptv.sport.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/** What the sport bindings' bind() share: a required child view, failing with its id's name. */
final class SportBindings {
    private SportBindings() {
    }

    @NonNull
    static <T extends View> T find(@NonNull View rootView, int id) {
        // The unchecked cast to T is checked only at the caller, where a view of the wrong class
        // throws ClassCastException.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
