/*
 * Stored as JSON by LocalPlayHistoryManager; live entries keep both episode counts at 0.
 */
package com.zensatro.livestream.iptv.common.model.bean

/**
 * A title watched on this device.
 */
class LocalPlayHistory {
    var id: String = ""
    var name: String? = null
    var picUrl: String? = null
    var currentEp: Int = 0
    var totalEp: Int = 0
}
