/*
 * Reads the build's channel name from a system property on every call and answers each kind
 * question by a case-insensitive substring match on it.
 */
package app.core

/**
 * The distribution channel this build is shipped through, and the channel kinds the code treats
 * apart. The channel comes from the system property `app.channel` (as a build flavour would set
 * it); by default it is the promotion channel the start-up code names.
 */
object ChannelUtils {
    const val DEFAULT_CHANNEL = "Promote_TgGroup"

    @JvmStatic
    fun getChannel(): String = System.getProperty("app.channel")?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL

    @JvmStatic
    fun getChannelId(): String = getChannel()

    /**
     * A substring match, not equality: a name containing both "vod" and "hidden" answers true to
     * both checks.
     */
    private fun isKind(kind: String) = getChannel().contains(kind, ignoreCase = true)

    @JvmStatic
    fun isMarsChannel(): Boolean = isKind("mars")

    @JvmStatic
    fun isSwooshChannel(): Boolean = isKind("swoosh")

    /** A VOD-only channel: no live TV or sport; the app runs in its lite mode. */
    @JvmStatic
    fun isVodChannel(): Boolean = isKind("vod")

    /** A channel where the app needs a signed-in, activated account. */
    @JvmStatic
    fun isOfflineChannel(): Boolean = isKind("offline")

    /** A channel that hides the points exchange. */
    @JvmStatic
    fun isHidden(): Boolean = isKind("hidden")
}
