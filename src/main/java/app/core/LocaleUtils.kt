/*
 * Reads the first locale of the app context's configuration, and falls back to Locale.getDefault
 * when there is no context yet.
 */
package app.core

import java.util.Locale

/**
 * The app's language: the locale of its resources, else the device default.
 */
object LocaleUtils {
    @JvmStatic
    fun currentLocale(): Locale =
        AppContextHolder.appContext?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
}
