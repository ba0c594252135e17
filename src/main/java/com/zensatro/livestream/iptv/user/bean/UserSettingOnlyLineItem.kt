package com.zensatro.livestream.iptv.user.bean

/**
 * A settings row with its name only.
 */
class UserSettingOnlyLineItem : UserSettingItem()
