/*
 * check compares each expiry with the server time and with the last expiry told to this user,
 * which is stored in PreferenceStore. It picks a type and records the told expiries before calling
 * onExpired, so a second check with the same values shows nothing.
 */
package app.core

import android.app.Activity

/**
 * Tells a signed-in user once that a film (type 1), sport (type 2) or both (type 3) memberships
 * have ended: each ended expiry time is told once per account, and never over a renew reminder.
 */
object ExpireReminder {
    const val TYPE_FILM = 1
    const val TYPE_SPORT = 2
    const val TYPE_BOTH = 3

    fun interface OnExpired {
        fun show(type: Int, filmExpire: Long, sportExpire: Long)
    }

    @JvmStatic
    fun check(activity: Activity, filmExpire: Long, sportExpire: Long, renewShowing: () -> Boolean, onExpired: OnExpired) {
        // A finishing activity or a visible renew reminder ends the check without recording
        // anything, so the expiry is told on a later check.
        if (activity.isFinishing || renewShowing()) return
        val now = UserManager.getInstance().serverNow()
        val film = endedUntold("film", filmExpire, now)
        val sport = endedUntold("sport", sportExpire, now)
        val type = when {
            film && sport -> TYPE_BOTH
            film -> TYPE_FILM
            sport -> TYPE_SPORT
            else -> return
        }
        if (film) PreferenceStore.putLong(key("film"), filmExpire)
        if (sport) PreferenceStore.putLong(key("sport"), sportExpire)
        onExpired.show(type, filmExpire, sportExpire)
    }

    /** An expiry of 0 or less was never a membership. */
    private fun endedUntold(kind: String, expire: Long, now: Long): Boolean =
        expire in 1..now && PreferenceStore.getLong(key(kind)) != expire

    /**
     * Keyed by user id, so each account on the device keeps its own record.
     */
    private fun key(kind: String) = "expire_told_${kind}_" + UserManager.getInstance().userId
}
