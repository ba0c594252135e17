/*
 * Builds the film and sport membership lines from UserManager's expiry times. Both go through one
 * shared formatter that names the kind and adds its state.
 */
package app.core

import com.zensatro.livestream.iptv.user.R

/** The film membership line of the VIP and user pages: not open, expired, or its expiry date. */
class FilmLabelProvider private constructor() {
    fun label(): String = vipLabel(R.string.vip_film_label, UserManager.getInstance().filmExpireTime)

    companion object {
        @JvmStatic
        val provider = FilmLabelProvider()
    }
}

/** The sport membership line, as FilmLabelProvider's. */
object SportLabelProvider {
    @JvmStatic
    fun label(): String = vipLabel(R.string.vip_sport_label, UserManager.getInstance().sportExpireTime)
}

/** Expiry times are seconds of the backend's clock. */
private fun vipLabel(nameRes: Int, expireTime: Long): String {
    // An expiry of zero or less means never opened, and one at or before the server's current time
    // means expired. Otherwise seconds become milliseconds for the date: an expiry of 2000 against
    // a server time of 1500 shows the date at 2000000 ms.
    val state = when {
        expireTime <= 0 -> ResourceUtils.getString(R.string.vip_not_open)
        expireTime <= UserManager.getInstance().serverNow() -> ResourceUtils.getString(R.string.vip_expired)
        else -> AppContextHolder.getAppContext().getString(R.string.vip_expire_until, DateFormatter.format(expireTime * 1000L))
    }
    // The name and the state are joined by a full-width colon.
    return ResourceUtils.getString(nameRes) + "：" + state
}
