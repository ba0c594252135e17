/*
 * Serializable language entry pairing name and locale with a mutable selected flag.
 */
package com.zensatro.livestream.iptv.user.bean

import java.io.Serializable

data class LanguageData(
    var name: String = "",
    var locale: String = "",
    var isSelected: Boolean = false
) : Serializable
