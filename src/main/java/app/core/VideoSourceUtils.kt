/*
 * Decides how a line's address is treated. needsResolve and isResolvableUrl pick out scheme-less
 * paths, which UrlResolver completes through ApiClient. isTrustedSource compares an address's host
 * with the server's host, and Updater says whether a warning comes before playing any other host.
 */
package app.core

import android.content.Context
import android.net.Uri
import com.zensatro.livestream.iptv.common.bean.VodInfoData

/**
 * Where a line plays from: the server gives its own media as paths relative to itself, which are
 * resolved against the app's server; a full address on another host is a third-party source.
 */
object VideoSourceUtils {
    @JvmStatic
    fun needsResolve(video: VodInfoData.Videos): Boolean = !video.getPurl().isNullOrEmpty()

    @JvmStatic
    fun isResolvableUrl(url: String?): Boolean = !url.isNullOrEmpty() && Uri.parse(url).scheme == null

    /** The server's own media: a relative path, or an address on the server's host. */
    @JvmStatic
    fun isTrustedSource(video: VodInfoData.Videos, url: String?): Boolean {
        // A relative path parses with no host, so it counts as the server's own.
        val host = Uri.parse(url ?: "").host
        return host == null || host == Uri.parse(ApiClient.getBaseUrl()).host
    }
}

/** Turns a line's relative path into the address it is played from. */
class UrlResolver {
    fun resolve(context: Context, url: String): String = ApiClient.url(url)
}

/** The warning before a third-party source is played. */
object Updater {
    @JvmStatic
    fun isWarningEnabled(): Boolean = true
}
