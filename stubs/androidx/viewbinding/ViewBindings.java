package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Stand-in for androidx.viewbinding.ViewBindings: the child lookup the binding classes call.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** Finds a view with the id among the direct children of rootView and their descendants. */
    @Nullable
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
