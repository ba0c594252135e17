/*
 * Wraps one private SharedPreferences file named by FILE. Instances reach it through the given
 * context's application context, and the static methods reach it through AppContextHolder, so both
 * paths read and write the same data. Every write uses apply, which updates the in-memory values
 * at once and saves them to disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, in one preferences file; used through an instance or statically.
 */
public class PreferenceStore {
    private static final String FILE = "app_prefs";
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Uses the application context, so the store never holds on to the activity or view that
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Uses the same file name and mode as the constructor, so the static and instance calls see
     * each other's values.
     */
    private static SharedPreferences shared() {
        return AppContextHolder.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void put(String key, boolean value) {
        shared().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(String key) {
        return shared().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        shared().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return shared().getString(key, "");
    }

    public static void putString(String key, String value) {
        shared().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        shared().edit().putInt(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static int decodeInt(String key, int defaultValue) {
        return shared().getInt(key, defaultValue);
    }
}
