package com.zensatro.livestream.iptv.common.bean

/**
 * A range of episodes (startIndex to endIndex) offered as one entry of the fast episode picker.
 */
class VodFastEpisodeData(var startIndex: Int = 0, var endIndex: Int = 0, var isSelected: Boolean = false)
