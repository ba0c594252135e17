/*
 * Wraps the given root view and returns it as the root; bind looks nothing up, so it accepts any
 * view.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the VIP page's five-devices note (include_vip_five_devices); no view of it is read.
 */
public final class FiveDevicesBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private FiveDevicesBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FiveDevicesBinding bind(@NonNull View rootView) {
        // Each call makes a new binding object.
        return new FiveDevicesBinding(rootView);
    }
}
