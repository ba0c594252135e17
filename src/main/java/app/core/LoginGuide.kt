/*
 * Every entry point, whatever its name, goes through startLogin, so a change to the route or the
 * extra there applies to all of them.
 */
package app.core

import android.content.Context
import com.therouter.TheRouter

/**
 * Sends a signed-out user to the login page. The first argument names the page the user was on,
 * the second what the user wanted there; the login page gets them as its "loginfrom" extra.
 */
object LoginGuide {
    /** For the callers that reach the guide as LoginGuide.instance. */
    @JvmStatic
    val instance: LoginGuide
        get() = this

    @JvmStatic
    fun startLogin(page: String, feature: String, context: Context) {
        // Page "Home" and feature "Favorites" give the extra "Home&Favorites"; the two parts are
        // joined as they are, without encoding.
        TheRouter.build("user/login").withString("loginfrom", "$page&$feature").navigation(context)
    }

    // The callers' other names for the same guide.
    @JvmStatic
    fun openLogin(page: String, feature: String, context: Context) = startLogin(page, feature, context)

    @JvmStatic
    fun showLogin(page: String, feature: String, context: Context) = startLogin(page, feature, context)

    @JvmStatic
    fun show(page: String, feature: String, context: Context) = startLogin(page, feature, context)

    @JvmStatic
    fun guide(page: String, feature: String, context: Context) = startLogin(page, feature, context)

    /** Offered from the signed-out "log in" prompt (MainActivity's LogoutConfirmDialog): it too starts login. */
    @JvmStatic
    fun logout(page: String, feature: String, context: Context) = startLogin(page, feature, context)
}
