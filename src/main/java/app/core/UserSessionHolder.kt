/*
 * Gives the start-up, login and player screens static entry points onto the session UserManager
 * keeps, and holds no state of its own. Membership comes from isVip and the film expiry time,
 * folded into a 0, 1 or 2 code. refresh asks the data repository for the user info again and, on
 * success, writes it back through setUserInfo. Listeners registered here are added to UserManager,
 * so they are removed through unregister.
 */
package app.core

import android.content.Context
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository

/**
 * The session as the start-up, login and player screens see it; the state itself is UserManager's.
 */
object UserSessionHolder {
    @JvmStatic
    fun init(context: Context) = UserManager.getInstance().init(context)

    @JvmStatic
    fun setUserInfo(info: UserInfo?) = UserManager.setUserInfo(info)

    @JvmStatic
    fun isVip(): Boolean = UserManager.getInstance().isVip

    /**
     * Answers exactly as isVip does; no sport or super membership counts here.
     */
    @JvmStatic
    fun hasVipRights(): Boolean = isVip()

    /** 0 never a member, 1 a member now, 2 membership ended. */
    @JvmStatic
    fun vipType(): Int = vipType(UserManager.getInstance().filmExpireTime, isVip())

    /**
     * An active membership wins over the expiry time. (5000, true) gives 1, (5000, false) gives 2,
     * and an expiry of 0 or below with no active membership gives 0.
     */
    fun vipType(expireTime: Long, active: Boolean): Int = when {
        active -> 1
        expireTime > 0 -> 2
        else -> 0
    }

    /** Ends the sign-in flow's flags when the login screen closes. */
    @JvmStatic
    fun clear() = UserManager.getInstance().clearLoginFlow()

    /** Fetches the user info again and stores it. */
    @JvmStatic
    fun refresh() {
        // A signed-out session has no account to fetch, so nothing is asked.
        if (!UserManager.getInstance().isLoggedIn) return
        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
            override fun onSuccess(data: UserInfo?) = UserManager.setUserInfo(data)

            // A failed fetch leaves the stored info as it was.
            override fun onFail(errCode: Int, errMsg: String?) = Unit
        })
    }

    /** The film VIP page for a channel the user may not watch yet. */
    @JvmStatic
    fun showVipPurchase(fromPage: String, resourceId: String?, resourceName: String?) =
        VipNavigator.openVipWithType(AppContextHolder.getAppContext(), fromPage, resourceId, resourceName, ProgramCategory.FILM)

    @JvmStatic
    fun register(listener: PlayerEventListener) = UserManager.addListener(listener)

    @JvmStatic
    fun unregister(listener: PlayerEventListener) = UserManager.removeListener(listener)
}
