/*
 * Flat row list in which group header rows and channel rows share one class.
 */
package com.zensatro.livestream.iptv.personal.bean

/**
 * The user's self-built channel groups and their channels, as rows: each group's header row, then
 * its channels.
 */
class SelfBuiltChannelData {
    var list: List<SelfBuiltChannelChildData>? = null

    class SelfBuiltChannelChildData {
        var isHeader: Boolean = false
        /**
         * Defaults to true, so a row that never sets alive counts as alive.
         */
        var alive: Boolean = true
        var parentId: String? = null
        var id: String? = null
        var name: String? = null
        /** Set on this device by a click in the manage list. */
        var selected: Boolean = false
    }
}
