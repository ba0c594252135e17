package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (the view binding library is not served here):
 * the interface every hand-written binding class implements.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
