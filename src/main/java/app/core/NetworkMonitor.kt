/*
 * Holds no state of its own: every read and every listener call is forwarded to UserManager.
 * Instance methods cover the expiry, the update time and the player listeners; companion methods
 * cover the membership check and its toggle listeners.
 */
package app.core

/**
 * The sport membership: the sport players ask it whether the match may play (isConnected) and
 * listen for it to change; the user and VIP pages read its expiry. Its state is UserManager's.
 */
class NetworkMonitor private constructor() {
    fun sportExpireTime(): Long = UserManager.getInstance().sportExpireTime

    /** The backend time of the user info that last set the sport state. */
    fun lastUpdateTime(): Long = UserManager.getInstance().sportUpdateTime

    /** Marks sport VIP after the backend reported the order paid. */
    fun setSportVip(vip: Boolean) = UserManager.getInstance().setPaidVip(false, vip, false)

    fun register(listener: PlayerEventListener) = UserManager.addListener(listener)

    fun unregister(listener: PlayerEventListener) = UserManager.removeListener(listener)

    /** Nothing is held for a screen beyond its listeners, which it unregisters itself. */
    fun release() = Unit

    companion object {
        @JvmStatic
        val instance = NetworkMonitor()

        /**
         * Another name for instance.
         */
        val monitor get() = instance

        /** Whether a sport match may play: the sport membership is active. */
        @JvmStatic
        fun isConnected(): Boolean = UserManager.getInstance().isSportVip

        @JvmStatic
        fun vipType(): Int = UserSessionHolder.vipType(instance.sportExpireTime(), isConnected())

        @JvmStatic
        fun register(listener: OnToggleListener) = UserManager.getInstance().addSportListener(listener)

        @JvmStatic
        fun unregister(listener: OnToggleListener) = UserManager.getInstance().removeSportListener(listener)
    }
}
