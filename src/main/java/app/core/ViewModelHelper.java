/*
 * Gives the Java screens the framework's AndroidViewModelFactory for an application. The nested
 * class only groups the call, and neither class can be constructed.
 */
package app.core;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

/**
 * Where the Java screens get their view models' factory: the framework's application factory.
 */
public final class ViewModelHelper {
    private ViewModelHelper() {
    }

    public static final class ViewModelFactory {
        private ViewModelFactory() {
        }

        public static ViewModelProvider.AndroidViewModelFactory get(Application application) {
            return ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        }
    }
}
