/*
 * Open, mutable base for settings and mine list entries. It holds icon, name, badge and route
 * fields plus an integer type that is compared against the companion constants.
 */
package com.zensatro.livestream.iptv.user.bean

open class UserSettingItem {

    var icon: Int = 0
    var name: String = ""
    /**
     * Defaults to -1, which no constant uses, so an unset item matches no type.
     */
    var type: Int = -1
    var needLogin: Boolean = false
    var showBadge: Boolean = false
    var badgeText: String = ""
    var routeUrl: String = ""

    companion object{

        const val ITEM_SETTING_TYPE_UPGRADE = 1
        const val ITEM_SETTING_TYPE_POWER_START = 2
        const val ITEM_SETTING_TYPE_MOBILE = 3
        const val ITEM_SETTING_TYPE_VIDEO_DECODE = 4
        const val ITEM_SETTING_TYPE_ABOUT = 5
        const val ITEM_SETTING_TYPE_NETWORK = 6
        const val ITEM_SETTING_TYPE_REPORT = 7
        const val ITEM_SETTING_TYPE_CONTACT = 8
        const val ITEM_SETTING_TYPE_CHANNEL = 9
        const val ITEM_SETTING_TYPE_LANGUAGE = 10

        const val ITEM_MINE_TYPE_USER = 11
        const val ITEM_MINE_TYPE_HISTORY = 12
        const val ITEM_MINE_TYPE_SELFBUILD = 13
        const val ITEM_MINE_TYPE_DEVICE_INFO = 14

        const val ITEM_MINE_TYPE_JHM = 15
        /**
         * Exchange is 17 and invite is 16, so the values are not in declaration order, but each
         * constant is distinct.
         */
        const val ITEM_MINE_TYPE_EXCHANGE = 17
        const val ITEM_MINE_TYPE_INVITE = 16
    }

}
