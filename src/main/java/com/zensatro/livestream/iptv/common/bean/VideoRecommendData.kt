package com.zensatro.livestream.iptv.common.bean

/**
 * Recommended titles (/v3/api/dianbo/recommend…).
 */
class VideoRecommendData {
    var card: List<Card>? = null
}
