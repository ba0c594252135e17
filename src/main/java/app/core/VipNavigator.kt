/*
 * Decides whether and how to send the user to the VIP purchase page. openVipWithType walks a fixed
 * chain: module presence, then channel limits for sports only, then login, then the jhm setup
 * route. Only after all of these does it report the vip_page event and start VipActivity. Each
 * failed check shows a toast or redirects, and stops the call. Module presence is probed once by
 * touching VipActivity's companion and cached in a volatile field shared by all callers.
 */
package app.core

import android.content.Context
import android.content.Intent
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.user.vip.VipActivity
import com.therouter.TheRouter

object VipNavigator {
    // Whether the optional VIP module is present; probed once and cached.
    @Volatile
    private var vipAvailable: Boolean? = null

    // Return VIP module presence. Thread-safe one-time probe.
    @JvmStatic
    fun isVipAvailable(): Boolean {
        // The null check is repeated inside the lock so only the first thread runs the probe. If
        // the class cannot be loaded, the access throws and false is cached.
        if (vipAvailable == null) {
            synchronized(this) {
                if (vipAvailable == null) {
                    vipAvailable = try {
                        VipActivity.Companion
                        true
                    } catch (e: Throwable) {
                        false
                    }
                }
            }
        }
        // Converts the nullable cache to a plain Boolean.
        return vipAvailable == true
    }

    /**
     * VIP模块存在，且当前不在点播渠道和Swoosh渠道时返回true
     */
    @JvmStatic
    fun isVipFeatureAllowed(): Boolean {
        // Short-circuits, so VipManager is not consulted when the module is absent.
        return isVipAvailable() && !VipManager.instance.isVodChannel() && !VipManager.instance.isSwooshChannel()
    }

    /**
     * Open VIP page with tracking for the SPORT type.
     */
    @JvmStatic
    fun openVip(context: Context, fromPage: String, resourceId: String?, resourceName: String?) {
        openVipWithType(context, fromPage, resourceId, resourceName, ProgramCategory.SPORT)
    }

    /**
     * 根据来源内容类型（体育/超级频道）决定VIP登录跳转
     * 并在跳转前校验频道限制与登录状态
     */
    @JvmStatic
    fun openVipWithType(context: Context, fromPage: String, resourceId: String?, resourceName: String?, initialType: ProgramCategory) {
        if (!isVipAvailable()) {
            ToastUtils.show(ResourceUtils.getString(R.string.sport_module_not_included))
            return
        }

        // 仅在体育内容访问VIP时检查频道限制
        if (initialType == ProgramCategory.SPORT) {
            if (VipManager.instance.isSwooshChannel()) {
                ToastUtils.show(ResourceUtils.getString(R.string.sport_unavailable_in_swoosh_channel))
                return
            }
            if (VipManager.instance.isVodChannel()) {
                ToastUtils.show(ResourceUtils.getString(R.string.sport_unavailable_in_vod_channel))
                return
            }
        }

        // 已登录检查
        if (!VipManager.instance.isLoggedIn()) {
            // SPORT and SUPER get their own prompt text, and every other category gets a generic
            // one.
            val desc = when (initialType) {
                ProgramCategory.SPORT -> "开通体育会员"
                ProgramCategory.SUPER -> "开通超级会员"
                else -> "开通会员"
            }
            LoginGuide.showLogin(desc, fromPage, context)
            return
        }

        // 需要时先跳转 setting/jhm 页面
        if (VipManager.instance.shouldOpenJhmPage()) {
            // The VIP page is not opened by this call.
            TheRouter.build("setting/jhm").navigation(context)
            return
        }

        // 上报vip_page后跳转VIP界面
        reportVipPage(fromPage, resourceId, resourceName, initialType)
        // runCatching swallows any exception from startActivity, and the user gets no feedback.
        runCatching {
            val intent = Intent(context, VipActivity::class.java).apply {
                putExtra("resource_name", resourceName)
                putExtra("resource_id", resourceId)
                putExtra("from", fromPage)
                // Stores the enum constant name, such as SPORT.
                putExtra("vip_type", initialType.name)
                // Callers without an activity (the shell's menu, reminders) hand in the application.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Report the vip_page event.
     */
    fun reportVipPage(fromPage: String, resourceId: String?, resourceName: String?, type: ProgramCategory) {
        // fromPage carries source and business context joined by &. home&renew gives home and
        // renew, plain home gives an empty second part, and segments after the second are dropped.
        val parts = fromPage.split("&")
        val sourcePage = if (parts.isNotEmpty()) parts[0] else ""
        val bizContent = if (parts.size > 1) parts[1] else ""
        val data = HashMap<String, String>().apply {
            put("vippage_source", sourcePage)
            put("vip_remind_type", bizContent)
            // A missing id becomes empty, and a missing name becomes a fixed placeholder text.
            put("sources_id", resourceId ?: "")
            put("sources_name", resourceName ?: "未知")
            put("login_type", VipManager.instance.isLoggedIn().toString())
            // 根据业务类型选择对应的VIP管理器获取会员状态
           val user_viptype =  when (type) {
               // Membership status is read from a different store per category, so user_viptype
               // matches the page type being opened.
               ProgramCategory.SPORT -> NetworkMonitor.vipType().toString()
               ProgramCategory.SUPER -> SuperVipStore.vipType().toString()
               else -> UserSessionHolder.vipType().toString()
           }
            put("user_viptype",user_viptype)

            // 根据VIP类型设置biz_scene标识业务场景
            put("biz_scene",type.bizScene ?: "film")

        }
        AnalyticsTracker.track("vip_page", data)
    }
}
