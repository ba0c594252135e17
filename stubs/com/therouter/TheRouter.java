package com.therouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TheRouter library: routes a path to an activity and hands out services. Its
 * annotation processor, which would register the routes, is not here, so the app registers its
 * routes itself at start (App.onCreate); a service is registered by whoever provides it. A path
 * nobody registered is refused.
 */
public final class TheRouter {
    private static final String TAG = "TheRouter";
    private static final Map<String, String> routes = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private TheRouter() {
    }

    /** Maps a path to an activity, by class name so the table needs no screen class loaded. */
    public static void addRoute(String path, String activityClassName) {
        routes.put(path, activityClassName);
    }

    public static <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered service, or null when nothing provides it. */
    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public static Navigator build(String path) {
        return new Navigator(path);
    }

    /** One navigation: the path plus the extras that go on the intent. */
    public static final class Navigator {
        private final String path;
        private final Intent extras = new Intent();

        Navigator(String path) {
            this.path = path;
        }

        public Navigator withString(String key, String value) {
            extras.putExtra(key, value);
            return this;
        }

        public Navigator withInt(String key, int value) {
            extras.putExtra(key, value);
            return this;
        }

        public Navigator withLong(String key, long value) {
            extras.putExtra(key, value);
            return this;
        }

        public boolean navigation(Context context) {
            return navigation(context, -1);
        }

        /** Starts the screen for the path; false when the path has no registered screen. */
        public boolean navigation(Context context, int requestCode) {
            // The path is looked up exactly as given, so a path with a query string finds no
            // route. TheRouter, by contrast, splits such parameters off into extras.
            String target = routes.get(path);
            if (target == null || context == null) {
                Log.w(TAG, "no route for " + path);
                return false;
            }
            Intent intent = new Intent(extras).setClassName(context, target);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        }
    }
}
