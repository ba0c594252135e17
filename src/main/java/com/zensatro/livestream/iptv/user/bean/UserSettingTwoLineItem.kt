/*
 * Adds a second text line to the row; it starts empty and is never null.
 */
package com.zensatro.livestream.iptv.user.bean

/**
 * A settings row with a second line of text under its name.
 */
class UserSettingTwoLineItem : UserSettingItem() {
    var secondName: String = ""
}
