package app.core

/**
 * The super (film and sport) membership, over UserManager's state.
 */
class SuperVipStore private constructor() {
    /** Marks super VIP after the backend reported the order paid. */
    fun setSuperVip(vip: Boolean) = UserManager.getInstance().setPaidVip(false, false, vip)

    /** Nothing is held for a screen. */
    fun release() = Unit

    companion object {
        @JvmStatic
        val instance = SuperVipStore()

        @JvmStatic
        fun vipType(): Int =
            UserSessionHolder.vipType(UserManager.getInstance().superExpireTime, UserManager.getInstance().isSuperVip)
    }
}
