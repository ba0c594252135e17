/*
 * Exposes an AndroidX Lifecycle so callers can watch the owner's state.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

public interface LifecycleProvider {
    Lifecycle getLifecycle();
}
