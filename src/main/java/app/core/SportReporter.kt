/*
 * Creates the sport API client once and records match_play_error analytics events tagged with the
 * competition id and a text label for the error type.
 */
package app.core

import android.util.ArrayMap

/**
 * 赛事 API 单例
 */
object SportReporter {

    val sportApi: SportApi = ApiClient.create(SportApi::class.java)

    /**
     * 上报赛事播放错误
     * type: 1-地址为空 / 2-播放失败 / 其他-其他
     */
    fun reportPlayError(id: String, type: Int) {
        val map: MutableMap<String, Any> = ArrayMap()
        map["comp_id"] = id
        val typeMsg = when (type) {
            1 -> "地址为空"
            2 -> "播放失败"
            else -> "其他"
        }
        map["type"] = typeMsg
        AnalyticsTracker.track("match_play_error", map)
    }
}
