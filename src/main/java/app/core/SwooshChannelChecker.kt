/*
 * Gates sport features on whether the account is in the Swoosh channel, which it reads from
 * VipManager. checkAvailable shows an "unavailable" toast and returns true when the channel is
 * Swoosh. finishIfUnavailable builds on that and also closes the given activity, so a caller can
 * stop with one check.
 */
package app.core

import android.app.Activity
import android.content.Context
import com.zensatro.livestream.iptv.common.R

object SwooshChannelChecker {
    @JvmStatic
    fun isSwooshChannel(): Boolean {
        return VipManager.getInstance().isSwooshChannel()
    }

    @JvmStatic
    fun checkAvailable(context: Context): Boolean {
        if (!isSwooshChannel()) return false
        showUnavailableToast()
        return true
    }

    @JvmStatic
    fun showUnavailableToast() {
        ToastUtils.show(ResourceUtils.getString(R.string.sport_unavailable_in_swoosh_channel))
    }

    @JvmStatic
    fun finishIfUnavailable(activity: Activity): Boolean {
        // Finishes the activity only when checkAvailable reported the channel as Swoosh, and
        // returns that same result to the caller.
        if (!checkAvailable(activity)) return false
        activity.finish()
        return true
    }
}
