/*
 * Decides whether a renewal reminder for the film and/or sport subscription should be shown, and
 * remembers per user which expiry time was already marked. createReminderParams returns null for a
 * null user or when UserManager reports VIP. It checks each expiry against the user's currTime,
 * drops sides whose expiry matches a stored mark, and returns the reminder details. markReminded
 * stores the expiry under a per-user PreferenceStore key. A later, different expiry no longer
 * matches that key, so it can be shown again.
 */
package app.core

import com.zensatro.livestream.iptv.common.model.bean.UserInfo

object VipRenewReminder {
    enum class RenewTarget {
        FILM,
        SPORT,
        BOTH
    }

    data class RenewReminderParams(
        val remainingDays: Long,
        val filmExpired: Boolean,
        val sportExpired: Boolean,
        @get:JvmName("isRenewalBonusEnabled")
        val renewalBonusEnabled: Boolean,
        val target: RenewTarget,
        val filmExpire: Long,
        val sportExpire: Long
    )

    @JvmStatic
    fun createReminderParams(user: UserInfo?): RenewReminderParams? {
        user ?: return null
        if (UserManager.getInstance().isVip) return null

        val filmExpire = user.expireTime
        val sportExpire = user.tyExpireTime
        val curTime = user.currTime
        /**
         * A side counts as expiring soon when its expiry is positive, is not the same day as
         * curTime per SportRefresher.isSameDay, and is at most 7 rounded-up days away. A past
         * expiry gives 0 days, so it counts too.
         */
        val filmExpiringSoon = isExpiringSoon(filmExpire, curTime)
        val shouldShowFilm = filmExpiringSoon && !wasRemindedAt("film", filmExpire, user)
        val sportExpiringSoon = isExpiringSoon(sportExpire, curTime)
        val shouldShowSport = sportExpiringSoon && !wasRemindedAt("sport", sportExpire, user)
        if (!shouldShowFilm && !shouldShowSport) return null
        val filmRemainingDays = daysRemaining(filmExpire, curTime)
        val sportRemainingDays = daysRemaining(sportExpire, curTime)
        /**
         * Expired flags are set only for shown sides, so an unshown expired subscription reports
         * false.
         */
        val filmExpired = shouldShowFilm && filmExpire <= curTime
        val sportExpired = shouldShowSport && sportExpire <= curTime
        /**
         * remainingDays ends as the smallest day count among shown, unexpired sides. If every
         * shown side has expired, it stays MAX_VALUE and becomes 0. Example: film shown with 3
         * days left and sport shown but expired gives 3.
         */
        var remainingDays = Long.MAX_VALUE
        if (shouldShowFilm && !filmExpired) {
            remainingDays = filmRemainingDays
        }
        if (shouldShowSport) {
            if (!sportExpired) {
                remainingDays = minOf(remainingDays, sportRemainingDays)
            }
        }
        if (remainingDays == Long.MAX_VALUE) {
            remainingDays = 0L
        }
        return RenewReminderParams(
            remainingDays = remainingDays,
            filmExpired = filmExpired,
            sportExpired = sportExpired,
            renewalBonusEnabled = user.isRenewalBonusEnabled,
            target = resolveTarget(shouldShowFilm, shouldShowSport),
            filmExpire = filmExpire,
            sportExpire = sportExpire
        )
    }

    private fun daysRemaining(expireSeconds: Long, currentSeconds: Long): Long {
        val diff = expireSeconds - currentSeconds
        // Example: a diff of 90000 s gives (90000 + 86399) / 86400 = 2 days, while exactly 86400
        // gives 1.
        if (diff <= 0L) return 0L
        // 按整天向上取整
        return (diff + 86400L - 1L) / 86400L
    }

    private fun isExpiringSoon(expireSeconds: Long, currentSeconds: Long): Boolean {
        if (expireSeconds <= 0L) return false
        if (SportRefresher.isSameDay(expireSeconds, currentSeconds)) return false
        return daysRemaining(expireSeconds, currentSeconds) <= 7L
    }

    fun isTargetExpired(target: RenewTarget, filmExpired: Boolean, sportExpired: Boolean): Boolean {
        return when (target) {
            RenewTarget.FILM -> filmExpired
            RenewTarget.SPORT -> sportExpired
            // BOTH counts as expired only when both sides are.
            RenewTarget.BOTH -> filmExpired && sportExpired
        }
    }

    /**
     * Pass the target and expiry values from RenewReminderParams. Storing an expiry makes
     * wasRemindedAt match it and hides that side until the expiry changes.
     */
    fun markReminded(target: RenewTarget, filmExpire: Long, sportExpire: Long) {
        when (target) {
            RenewTarget.FILM -> saveRemindedAt("film", filmExpire)
            RenewTarget.SPORT -> saveRemindedAt("sport", sportExpire)
            RenewTarget.BOTH -> {
                saveRemindedAt("film", filmExpire)
                saveRemindedAt("sport", sportExpire)
            }
        }
    }

    private fun resolveTarget(filmExpiring: Boolean, sportExpiring: Boolean): RenewTarget {
        return when {
            // The arguments are the shouldShow flags. createReminderParams returns before this
            // when both are false, so else means sport only.
            filmExpiring && sportExpiring -> RenewTarget.BOTH
            filmExpiring -> RenewTarget.FILM
            else -> RenewTarget.SPORT
        }
    }

    private fun buildRemindKey(type: String, user: UserInfo?): String {
        val userId = user?.id ?: UserManager.getInstance().userId
        // A non-positive id falls back to the token, and an empty or null token to "guest".
        val keySuffix = if (userId > 0) {
            userId.toString()
        } else {
            UserManager.getInstance().token.orEmpty().ifEmpty { "guest" }
        }
        return "vip_renew_dont_remind_${type}_$keySuffix"
    }

    private fun wasRemindedAt(type: String, expireTime: Long, user: UserInfo?): Boolean {
        return expireTime > 0L && PreferenceStore.getLong(buildRemindKey(type, user)) == expireTime
    }

    private fun saveRemindedAt(type: String, expireTime: Long) {
        // A non-positive expiry is never stored, and wasRemindedAt never matches one either.
        if (expireTime <= 0L) return
        // Passes no user, so the key comes from UserManager's current id or token.
        PreferenceStore.putLong(buildRemindKey(type, null), expireTime)
    }
}
