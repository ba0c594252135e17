/*
 * Supplies the mine page's user row and the stored points balance. Each call reads UserManager's
 * sign-in state, so the row follows sign-in and sign-out without being told. The balance lives in
 * the settings.prefs SharedPreferences and is written by saveJfNum.
 */
package app.core

import android.content.Context
import com.zensatro.livestream.iptv.user.R

/**
 * What the mine page's user row shows (name, and the membership line under it) and the points
 * balance it last heard, kept between visits while signed in.
 */
class UserSettingConfig private constructor() {
    /**
     * Looked up on each use rather than held, so the object needs no context when it is made.
     */
    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences("settings.prefs", Context.MODE_PRIVATE)

    fun name(): String = if (UserManager.getInstance().isLoggedIn) UserManager.getInstance().userName()
        else ResourceUtils.getString(R.string.mine_login_register)

    fun secondName(): String = if (UserManager.getInstance().isLoggedIn) FilmLabelProvider.provider.label()
        else ResourceUtils.getString(R.string.user_info_login_sendvip)

    /** The balance last heard for the signed-in account; none once signed out. */
    fun jfNum(): Int = if (UserManager.getInstance().isLoggedIn) prefs.getInt("jf_num", 0) else 0

    /**
     * Written with apply and kept after sign-out; jfNum shows 0 until the next sign-in.
     */
    fun saveJfNum(num: Int) = prefs.edit().putInt("jf_num", num).apply()

    /** No log upload exists in this build, so its menu row stays hidden. */
    fun isLogReportEnabled(): Boolean = false

    companion object {
        @JvmStatic
        val config = UserSettingConfig()
    }
}
