/*
 * Builds the home banner header list and hands it to a listener. VIP users get the base headers
 * filtered at once. Other users get base headers interleaved with ad creatives, with an operations
 * banner appended at the end. The non-VIP path runs on GlobalScope: it fetches the banner on the
 * IO dispatcher, waits for AdManager creatives, merges, then delivers on the main dispatcher. If
 * that coroutine throws, the exception handler still delivers base headers without ads or banner.
 * In the headers built here, jumpType 100 marks the operations banner and 300 marks an ad
 * creative.
 */
package app.core

import android.text.TextUtils
import com.zensatro.livestream.iptv.common.bean.VodPageData.Headers
import com.zensatro.livestream.iptv.common.model.bean.OperationsBannerResult
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object HomeBannerMergeHelper {

    @JvmSuppressWildcards
    fun interface HeadersListener {
        fun onHeadersLoaded(headers: List<Headers>)
    }

    @JvmStatic
    fun loadMergedHeaders(baseHeaders: List<Headers>?, listener: HeadersListener) {
        // VIP users skip all network work, and the callback runs synchronously on the caller's
        // thread.
        if (VipManager.instance.isVip()) {
            listener.onHeadersLoaded(filterVisibleHeaders(baseHeaders))
            return
        }

        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            // The handler may run off the main thread, so delivery is relaunched on main with base
            // headers only.
            GlobalScope.launch(AppDispatchers.main) {
                listener.onHeadersLoaded(
                    mergeHeaders(
                        baseHeaders = baseHeaders,
                        selectedDisplayBanner = null,
                        creatives = emptyList()
                    )
                )
            }
        }

        GlobalScope.launch(handler) {
            val opsBanner = withContext(AppDispatchers.io) {
                // A request exception becomes null here, so a banner failure only drops the banner
                // instead of reaching the exception handler.
                runCatching {
                    val response = ApiClient.getApiService2().getOperationsBanners(2)
                    if (response.isSuccess) {
                        // Only the first banner with a non-blank display picture is used.
                        response.data?.firstOrNull { !it.displayBannerPic.isNullOrBlank() }
                    } else {
                        null
                    }
                }.getOrNull()
            }

            val creatives = awaitAdCreatives()

            val mergedHeaders = mergeHeaders(
                baseHeaders = baseHeaders,
                selectedDisplayBanner = opsBanner,
                creatives = creatives
            )

            withContext(AppDispatchers.main) {
                listener.onHeadersLoaded(mergedHeaders)
            }
        }
    }

    private fun mergeHeaders(
        baseHeaders: List<Headers>?,
        selectedDisplayBanner: OperationsBannerResult?,
        creatives: List<UtvAdCreative>?
    ): List<Headers> {
        val normalHeaders = ArrayList<Headers>()
        baseHeaders?.forEach { header ->
            if (!TextUtils.isEmpty(header.name)) {
                normalHeaders.add(header)
            }
        }

        val adHeaders = ArrayList<Headers>()
        // VIP status is read again at merge time, after the network waits, rather than reusing the
        // earlier check.
        if (!VipManager.instance.isVip()) {
            creatives?.forEach { creative ->
                buildAdHeader(creative)?.let(adHeaders::add)
            }
        }

        // Copied into a new ArrayList because interleave may return one of its input lists, and
        // the banner is appended to the result.
        val mergedHeaders = ArrayList(interleave(normalHeaders, adHeaders))
        if (!VipManager.instance.isVip()) {
            buildBannerHeader(selectedDisplayBanner)?.let(mergedHeaders::add)
        }

        return mergedHeaders
    }

    @JvmStatic
    fun filterVisibleHeaders(headers: List<Headers>?): List<Headers> {
        val visibleHeaders = ArrayList<Headers>()
        if (headers.isNullOrEmpty()) return visibleHeaders
        headers.forEach { header ->
            if (TextUtils.isEmpty(header.name)) return@forEach
            // Headers with jumpType 200 are hidden only from VIP users.
            if (VipManager.instance.isVip() && header.jumpType == 200) return@forEach
            visibleHeaders.add(header)
        }
        return visibleHeaders
    }

    private fun buildBannerHeader(banner: OperationsBannerResult?): Headers? {
        if (banner == null) return null
        val imgUrl = banner.displayBannerPic
        if (imgUrl.isNullOrBlank()) return null

        val header = Headers()
        header.posterImg = imgUrl
        header.name = banner.desc?.trim().orEmpty()
        header.focusName = ""
        header.jumpType = 100
        return header
    }

    private fun buildAdHeader(creative: UtvAdCreative?): Headers? {
        val imgUrl = creative?.tvImage
        if (creative == null || imgUrl.isNullOrBlank()) return null

        val header = Headers()
        header.posterImg = imgUrl
        header.name = creative.name?.trim().orEmpty()
        header.focusName = ""
        header.jumpType = 300
        header.utvAdCreative = creative
        return header
    }

    /**
     * Spreads ads evenly: ad i is flagged at slot i*total/ads.size, probing forward past taken
     * slots. With 4 normal headers and 2 ads, total is 6 and ads land at slots 0 and 3, giving A N
     * N A N N.
     */
    private fun interleave(normal: List<Headers>, ads: List<Headers>): List<Headers> {
        if (ads.isEmpty()) return normal
        if (normal.isEmpty()) return ads

        val totalSize = normal.size + ads.size
        val adFlags = BooleanArray(totalSize)
        for (index in ads.indices) {
            var position = index * totalSize / ads.size
            while (position < totalSize && adFlags[position]) {
                position++
            }
            if (position < totalSize) {
                adFlags[position] = true
            }
        }

        val mergedHeaders = ArrayList<Headers>(totalSize)
        var adIndex = 0
        var normalIndex = 0
        for (position in 0 until totalSize) {
            when {
                // Flagged slots take the next ad; other slots take normal headers, and the last
                // branch places leftover ads once normal headers run out.
                adIndex < ads.size && adFlags[position] -> mergedHeaders.add(ads[adIndex++])
                normalIndex < normal.size -> mergedHeaders.add(normal[normalIndex++])
                adIndex < ads.size -> mergedHeaders.add(ads[adIndex++])
            }
        }
        return mergedHeaders
    }

    /**
     * Asks AdManager to refresh, then suspends until its whenReady callback (given 1500L) supplies
     * the banner creatives; isActive prevents resuming a cancelled continuation.
     */
    private suspend fun awaitAdCreatives(): List<UtvAdCreative> {
        AdManager.requestRefresh()

        return suspendCancellableCoroutine { continuation ->
            AdManager.whenReady(1500L) {
                if (continuation.isActive) {
                    continuation.resume(AdManager.getBannerCreatives())
                }
            }
        }
    }
}
