package com.zensatro.livestream.iptv.personal.bean

/**
 * The user's self-built channel groups and their channels.
 */
class SelfBuiltChannelData {
    var list: List<SelfBuiltChannelChildData>? = null

    class SelfBuiltChannelChildData {
        var isHeader: Boolean = false
        var alive: Boolean = true
        var parentId: String? = null
    }
}
