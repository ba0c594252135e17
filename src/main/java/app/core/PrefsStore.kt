/*
 * Reads and writes strings in the preferences file whose name the caller gives. getString returns
 * null for a missing key, and put with a null value removes the key.
 */
package app.core

import android.content.Context

/**
 * A named preferences file holding strings.
 */
class PrefsStore(context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun put(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
