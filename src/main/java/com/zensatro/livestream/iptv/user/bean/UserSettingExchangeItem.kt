/*
 * Settings item that adds an integer jfNum, defaulting to zero, to UserSettingItem.
 */
package com.zensatro.livestream.iptv.user.bean

class UserSettingExchangeItem : UserSettingItem() {

    var jfNum: Int = 0
}
