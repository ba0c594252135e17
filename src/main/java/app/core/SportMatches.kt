package app.core

import com.zensatro.livestream.iptv.sport.bean.SportVideoDetailBean

/** The match calls both players make; a failed call or a refusal gives null. */
object SportMatches {
    suspend fun detail(id: String): SportVideoDetailBean? = call { SportReporter.sportApi.getMatchDetail(id).takeIf { it.code == 0 }?.data }

    suspend fun toggleFocus(id: String, name: String?): Boolean? = call { SportReporter.sportApi.toggleFocus(id, name).takeIf { it.code == 0 }?.data }

    private inline fun <T> call(block: () -> T?): T? = try {
        block()
    } catch (e: Exception) {
        Logger.error("sport call failed: $e")
        null
    }
}
