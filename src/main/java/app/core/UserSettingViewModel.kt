/*
 * Builds the rows for two user screens, the account list and the settings list, and publishes each
 * as a new ArrayList through settingItems. Each builder reads the app context, VIP state from
 * VipManager, channel data and UserSettingConfig, then appends rows in a fixed order and skips any
 * row whose condition fails. Both builders post to the same LiveData, so whichever posts last
 * decides what observers see.
 */
package app.core

import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.bean.UserSettingExchangeItem
import com.zensatro.livestream.iptv.user.bean.UserSettingItem
import com.zensatro.livestream.iptv.user.bean.UserSettingOnlyLineItem
import com.zensatro.livestream.iptv.user.bean.UserSettingTwoLineItem

import androidx.lifecycle.MutableLiveData

class UserSettingViewModel : BaseViewModel() {
    val settingItems: MutableLiveData<ArrayList<UserSettingItem>> = MutableLiveData()

    /**
     * Row order is user, invite, history, device info, exchange, activation code. For example, a
     * user for whom isVip is true, isDeviceVip and isPointsVip are false, on a channel that is not
     * hidden, gets five rows: user, history, device info, exchange, activation code.
     */
    fun buildUserItems() {
        val ctx = AppContextHolder.appContext
        val items = arrayListOf<UserSettingItem>()
        items.add(UserSettingTwoLineItem().also {
            it.type = UserSettingItem.ITEM_MINE_TYPE_USER
            it.name = UserSettingConfig.config.name()
            it.secondName = UserSettingConfig.config.secondName()
            it.icon = R.drawable.ic_user_setting_login
        })
        if (!VipManager.instance.isVip()) {
            items.add(UserSettingOnlyLineItem().also {
                it.type = UserSettingItem.ITEM_MINE_TYPE_INVITE
                it.name = ctx.getString(R.string.invite_get_vip)
                it.icon = R.drawable.ic_user_setting_invite
                it.routeUrl = "user/inviteVip"
                it.needLogin = true
                it.showBadge = true
            })
        }
        items.add(UserSettingOnlyLineItem().also {
            it.type = UserSettingItem.ITEM_MINE_TYPE_HISTORY
            it.name = ctx.getString(R.string.history_play)
            it.icon = R.drawable.ic_user_setting_collect
            it.routeUrl = "presenter/history"
            it.needLogin = true
        })
        if (!VipManager.instance.isDeviceVip()) {
            items.add(UserSettingOnlyLineItem().also {
                it.type = UserSettingItem.ITEM_MINE_TYPE_DEVICE_INFO
                it.name = ctx.getString(R.string.device_info2)
                it.icon = R.drawable.ic_user_setting_network
                it.routeUrl = "user/deviceInfo"
                it.needLogin = false
            })
        }
        // The exchange row needs both conditions: points VIP users never see it, and neither does
        // anyone when ChannelUtils.isHidden() is true.
        if (!VipManager.instance.isPointsVip() && !ChannelUtils.isHidden()) {
            val item = UserSettingExchangeItem().also {
                it.type = UserSettingItem.ITEM_MINE_TYPE_EXCHANGE
                it.name = ctx.getString(R.string.points_exchange_vip)
                it.icon = R.drawable.ic_user_setting_exchange
                it.routeUrl = "user/exchangevip"
                it.needLogin = false
                // The row starts with the cached point count, so it shows a number before any
                // fetch completes.
                it.jfNum = UserSettingConfig.config.jfNum()
            }
            items.add(item)
            // When a fetch is needed, the callback overwrites jfNum, saves it to the cache and
            // posts the same list again so observers redraw the row.
            if (VipManager.instance.shouldFetchJf()) {
                JfManager.fetchJfNum { num: Int ->
                    item.jfNum = num
                    UserSettingConfig.config.saveJfNum(num)
                    // This posts the same ArrayList object as the post below. LiveData.postValue
                    // keeps only the latest pending value, so if both posts land before the main
                    // thread runs, observers get a single update that already holds the fetched
                    // count.
                    settingItems.postValue(items)
                }
            }
        }
        items.add(UserSettingOnlyLineItem().also {
            it.type = UserSettingItem.ITEM_MINE_TYPE_JHM
            it.name = ctx.getString(R.string.activate_code_exchange_vip)
            it.icon = R.drawable.ic_user_setting_jhm
            it.routeUrl = "setting/jhm"
            it.needLogin = true
        })
        // Posts right away, without waiting for any points fetch.
        settingItems.postValue(items)
    }

    fun buildSettingItems() {
        val ctx = AppContextHolder.appContext
        val items = arrayListOf<UserSettingItem>()
        // Prefixes the version name with "V", so a version name of 2.1.0 is shown as V2.1.0.
        val vName = "V" + AppInfoUtils.getVersionName(AppContextHolder.appContext)
        val hasUpgrade = VipManager.instance.hasUpgrade()
        items.add(UserSettingTwoLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_UPGRADE
            it.name = vName
            // hasUpgrade and both strings go to ResourceUtils.choose to set the status line under
            // the version.
            it.secondName = ResourceUtils.choose(hasUpgrade, ctx.getString(R.string.upgrade_available), ctx.getString(R.string.upgrade_latest))
            it.icon = R.drawable.ic_user_setting_upgrade
        })
        val autoBoot = VipManager.instance.isAutoBoot()
        items.add(UserSettingTwoLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_POWER_START
            it.name = ctx.getString(R.string.auto_boot)
            it.secondName = ResourceUtils.choose(autoBoot, ctx.getString(R.string.auto_boot_on), ctx.getString(R.string.auto_boot_off))
            it.icon = R.drawable.ic_user_setting_power_start
        })
        val channel = ChannelUtils.getChannel()
        // Channels whose name starts with cntv in any case, such as CNTV_01, never get the mobile
        // row. Otherwise the row appears if the user is not a normal user or holds any of the
        // listed VIP kinds.
        if (!channel.startsWith("cntv", ignoreCase = true)
            && (!VipManager.instance.isNormalUser() || VipManager.instance.isSuperVip() ||
                    VipManager.instance.isBasicVip() || VipManager.instance.isDeviceVip() ||
                    VipManager.instance.isAnnualVip() || VipManager.instance.isLifetimeVip())
        ) {
            items.add(UserSettingOnlyLineItem().also {
                it.type = UserSettingItem.ITEM_SETTING_TYPE_MOBILE
                it.name = ctx.getString(R.string.mobile_version)
                it.icon = R.drawable.ic_user_setting_mobile_download
                it.routeUrl = "setting/mobileDownload"
            })
        }
        items.add(UserSettingOnlyLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_VIDEO_DECODE
            it.name = ctx.getString(R.string.video_decode)
            it.icon = R.drawable.ic_user_setting_decode
            it.routeUrl = "setting/videoDecode"
        })
        items.add(UserSettingOnlyLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_NETWORK
            it.name = ctx.getString(R.string.network_check)
            it.icon = R.drawable.ic_user_setting_network
            it.routeUrl = "setting/netCheck"
        })
        // The upgrade, auto-boot, report and channel rows set no routeUrl, unlike the rows that
        // navigate.
        if (UserSettingConfig.config.isLogReportEnabled()) {
            items.add(UserSettingOnlyLineItem().also {
                it.type = UserSettingItem.ITEM_SETTING_TYPE_REPORT
                it.name = ctx.getString(R.string.log_report)
                it.icon = R.drawable.ic_user_setting_report
            })
        }
        // Contact is shown only to users who are neither VIP nor on trial.
        if (!VipManager.instance.isVip() && !VipManager.instance.isTrial()) {
            items.add(UserSettingOnlyLineItem().also {
                it.type = UserSettingItem.ITEM_SETTING_TYPE_CONTACT
                it.name = ctx.getString(R.string.contact_us)
                it.icon = R.drawable.ic_user_setting_contact
                it.routeUrl = "setting/contact"
            })
        }
        items.add(UserSettingOnlyLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_LANGUAGE
            it.name = ctx.getString(R.string.language_setting)
            it.icon = R.drawable.ic_user_setting_decode
            it.routeUrl = "setting/language"
        })
        // Shows the raw channel string as the second line, read again from ChannelUtils.
        items.add(UserSettingTwoLineItem().also {
            it.type = UserSettingItem.ITEM_SETTING_TYPE_CHANNEL
            it.name = ctx.getString(R.string.channel_number)
            it.secondName = ChannelUtils.getChannel()
            it.icon = R.drawable.ic_user_setting_upgrade
        })
        settingItems.postValue(items)
    }

}
