/*
 * A synchronized flag keeps TokenOutActivity from being started twice. showTokenOut sets the flag
 * and starts the screen from the application context, and only setVisible(false) lets a later call
 * start it again.
 */
package app.core

import android.content.Intent
import com.zensatro.livestream.iptv.common.global.TokenOutActivity

/**
 * The token-out screen, shown once while the backend's ending of the session is on screen: the
 * sign-out (LoginExpiryInterceptor) asks for it, the screen clears the flag when it closes.
 */
object RemindManager {
    private var visible = false

    @JvmStatic
    @Synchronized
    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /** Opens TokenOutActivity unless it is already up. */
    @JvmStatic
    @Synchronized
    fun showTokenOut() {
        if (visible) return
        visible = true
        val context = AppContextHolder.getAppContext()
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an activity.
        context.startActivity(Intent(context, TokenOutActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
