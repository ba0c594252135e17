/*
 * Decides from LocaleUtils' current locale on every call, so the answer follows that locale
 * whenever it is asked.
 */
package app.core

/**
 * Whether responses are turned into traditional Chinese: on while the app's language is
 * traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script).
 */
object ConversionConfig {
    @JvmStatic
    fun isEnabled(): Boolean {
        val locale = LocaleUtils.currentLocale()
        if (locale.language != "zh") return false
        return locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")
    }
}
