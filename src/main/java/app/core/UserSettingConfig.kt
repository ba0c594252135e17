package app.core

import android.content.Context
import com.zensatro.livestream.iptv.user.R

/**
 * What the mine page's user row shows (name, and the membership line under it) and the points
 * balance it last heard, kept between visits.
 */
class UserSettingConfig private constructor() {
    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences("settings.prefs", Context.MODE_PRIVATE)

    fun name(): String = if (UserManager.getInstance().isLoggedIn) UserManager.getInstance().userName()
        else ResourceUtils.getString(R.string.mine_login_register)

    fun secondName(): String = if (UserManager.getInstance().isLoggedIn) FilmLabelProvider.provider.label()
        else ResourceUtils.getString(R.string.user_info_login_sendvip)

    fun jfNum(): Int = prefs.getInt("jf_num", 0)

    fun saveJfNum(num: Int) = prefs.edit().putInt("jf_num", num).apply()

    /** No log upload exists in this build, so its menu row stays hidden. */
    fun isLogReportEnabled(): Boolean = false

    companion object {
        @JvmStatic
        val config = UserSettingConfig()
    }
}
