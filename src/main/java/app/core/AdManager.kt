/*
 * Holds one ad configuration per process and chooses which creatives to show from it. Callers
 * register through whenReady, which queues a callback and starts a single background fetch. The
 * fetch result is stored on the main thread, marks the state as loaded even on failure, and then
 * runs the queued callbacks. The pick and creative-list methods read the stored config and filter
 * creatives by enabled state, TV support and schedule. They also rotate away from the creative
 * last recorded by markShown.
 */
package app.core

import android.os.Handler
import android.os.Looper
import com.zensatro.livestream.iptv.common.model.bean.UtvAdConfig
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative
import com.zensatro.livestream.iptv.common.model.bean.UtvAdSlot
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

object AdManager {

    /**
     * parseTime reads every schedule time in this fixed zone, even when the string ended in Z.
     */
    private val zone = TimeZone.getTimeZone("Asia/Shanghai")
    /**
     * Last creative id shown per slot key, written by markShown and read by pickCreative; a key
     * with no entry puts no limit on the pick.
     */
    private val selectedIds = HashMap<String, Long>()

    /**
     * Replaced only by a successful fetch, so a failed refresh keeps the previous config; null
     * until the first success.
     */
    @Volatile
    private var config: UtvAdConfig? = null

    /**
     * True once any fetch attempt has finished, successful or not, or once ads are found unneeded;
     * it does not imply config is non-null.
     */
    @Volatile
    var loaded = false
        private set

    /**
     * Stops a second concurrent fetch; cleared on the main thread when the fetch completes or
     * fails.
     */
    @Volatile
    private var fetching = false

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks waiting on a fetch; each is removed before it runs, so drainPending and the
     * whenReady timeout cannot both run it.
     */
    private val pendingCallbacks = CopyOnWriteArrayList<() -> Unit>()

    /**
     * Whether to show ads at all; VIP users are ad-free.
     */
    fun shouldShowAds(): Boolean =
        !UserManager.getInstance().isVip

    /**
     * Passes force false, so a network fetch starts only while nothing is loaded or config is
     * still null; otherwise it just drains pending callbacks.
     */
    @JvmStatic
    fun requestRefresh() = fetch(force = false)

    /**
     * 广告时长（秒）。未配置或非正数时默认 15 秒；否则裁剪到 1–60 秒。
     */
    fun getSplashDuration(slot: UtvAdSlot?): Int {
        val raw = slot?.duration ?: 0
        // Example: null or 0 gives 15, 90 gives 60, 30 stays 30.
        return when {
            raw <= 0 -> 15
            else -> raw.coerceIn(1, 60)
        }
    }

    /**
     * 广告间隔（毫秒）。配置值以分钟计，裁剪到 1–120 分钟；
     * interval 未配置或非正数时返回 0。
     */
    fun getIntervalMillis(slot: UtvAdSlot?): Long {
        val minutes = slot?.interval ?: 0
        if (minutes <= 0) return 0L
        val bounded = minutes.coerceIn(1, 120) // 1–120 分钟
        // Example: 200 minutes is bounded to 120, giving 7,200,000 ms.
        return bounded.toLong() * 60_000L
    }

    /**
     * Runs onDone on the main thread when ads are unneeded, the config has loaded, or timeoutMs
     * has passed, whichever comes first; a timeout of zero or less waits for the fetch with no
     * limit.
     */
    fun whenReady(timeoutMs: Long, onDone: () -> Unit) {
        // 无需展示广告时直接回调。
        if (!shouldShowAds()) {
            runOnMainThread(onDone)
            return
        }
        if (loaded) {
            runOnMainThread(onDone)
            return
        }
        pendingCallbacks.add(onDone)
        fetch(force = false)
        if (timeoutMs > 0) {
            mainHandler.postDelayed({ runIfPending(onDone) }, timeoutMs)
        }
    }

    /**
     * An unknown key and a not-yet-loaded config both yield null.
     */
    fun getSlot(key: String): UtvAdSlot? {
        val cfg = config ?: return null
        return when (key) {
            "pause" -> cfg.pause
            "banner" -> cfg.banner
            "shortVideo" -> cfg.shortVideo
            "splash" -> cfg.splash
            else -> null
        }
    }

    /**
     * Returns every eligible creative rather than one, ordered by highest sort then lowest id, and
     * also requires a non-blank TV image.
     */
    fun getBannerCreatives(): List<UtvAdCreative> {
        if (!shouldShowAds()) return emptyList()
        val slot = getSlot("banner") ?: return emptyList()
        if (!slot.enabled) return emptyList()
        // 该广告位仅对非会员开放时，会员直接不展示。
        if (slot.onlyNonMember &&
            SportRefresher.UserSessionHolder.isMember()) return emptyList()
        return slot.creativeList()
            .filter { it.isEnabled() && it.supportTv() && isWithinSchedule(it) && !it.tvImage.isNullOrBlank() }
            .sortedWith(compareByDescending<UtvAdCreative> { it.sort }.thenBy { it.id })
    }

    fun pickForSlot(slotKey: String): UtvAdCreative? {
        val slot = getSlot(slotKey)
        // 该广告位仅对非会员开放时，会员不展示。
        if (slot?.onlyNonMember == true &&
            SportRefresher.UserSessionHolder.isMember()) return null
        // Accepts a creative if any of its three images is non-blank, as judged by getFirstImage.
        return pickCreative(slot, slotKey) { !getFirstImage(it).isNullOrBlank() }
    }

    fun pickShortVideo(): UtvAdCreative? {
        val key = "shortVideo"
        val slot = getSlot(key) ?: return null
        if (!slot.enabled) return null
        // 该广告位仅对非会员开放时，会员不播短视频广告。
        if (slot.onlyNonMember &&
            SportRefresher.UserSessionHolder.isMember()) return null
        return pickCreative(slot, key) { it.hasShortVideoMedia() }
    }

    /**
     * 选中时长为后台 [UtvAdSlot.duration]，有效范围 1–60 秒；未配置或非正数时默认 8 秒。
     */
    fun getBoundedShortVideoDuration(slot: UtvAdSlot?): Int {
        val raw = slot?.duration ?: 0
        return when {
            raw <= 0 -> 8
            else -> raw.coerceIn(1, 60)
        }
    }

    /**
     * 选中时长为后台 [UtvAdSlot.duration]，有效范围 1–15 秒；未配置或非正数时默认 5 秒。
     */
    fun getBoundedBannerDuration(slot: UtvAdSlot?): Int {
        val raw = slot?.duration ?: 0
        return when {
            raw <= 0 -> 5
            else -> raw.coerceIn(1, 15)
        }
    }

    /**
     * Prefers the TV image, then the app image, then the web image; blank strings are skipped like
     * nulls.
     */
    fun getFirstImage(creative: UtvAdCreative?): String? {
        if (creative == null) return null
        return listOf(creative.tvImage, creative.appImage, creative.webImage)
            .firstOrNull { !it.isNullOrBlank() }
    }

    /**
     * Filters eligible creatives, sorts them by descending sort then ascending id, and returns the
     * first whose id differs from the last one shown for slotKey.
     */
    private fun pickCreative(
        slot: UtvAdSlot?,
        slotKey: String,
        extraFilter: (UtvAdCreative) -> Boolean
    ): UtvAdCreative? {
        if (slot == null || !slot.enabled) return null
        val list = slot.creativeList()
            .filter { it.isEnabled() && it.supportTv() && isWithinSchedule(it) && extraFilter(it) }
            .sortedWith(compareByDescending<UtvAdCreative> { it.sort }.thenBy { it.id })
        if (list.isEmpty()) return null
        val lastId = selectedIds[slotKey]
        // Example: sorted ids [3, 7] with 3 last shown gives 7; a list of only [3] falls back to
        // 3, so a lone creative repeats.
        return list.firstOrNull { lastId == null || it.id != lastId } ?: list.first()
    }

    /** 记录该广告位最近展示的素材，下次选取时优先避开它。 */
    fun markShown(slotKey: String, creative: UtvAdCreative) {
        selectedIds[slotKey] = creative.id
    }

    /**
     * A missing or unparseable bound leaves that side open; both bounds are inclusive.
     */
    private fun isWithinSchedule(creative: UtvAdCreative): Boolean {
        val now = System.currentTimeMillis()
        val startTime = parseTime(creative.startTime)
        val endTime = parseTime(creative.endTime)
        if (startTime != null && now < startTime) return false
        if (endTime != null && now > endTime) return false
        return true
    }

    private fun parseTime(str: String?): Long? {
        var value = str?.trim()
        if (value.isNullOrEmpty()) return null
        // 'T' becomes a space, a trailing Z is dropped, and anything past the 19 characters up to
        // the seconds, such as fractions or an offset, is cut.
        value = value.replace('T', ' ').removeSuffix("Z")
        if (value.length > 19) value = value.substring(0, 19)
        return try {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = zone
            }.parse(value)?.time
        } catch (e: Throwable) {
            null
        }
    }

    private fun fetch(force: Boolean) {
        if (!shouldShowAds()) {
            // Marks the state loaded without any config, so slot lookups still return null.
            loaded = true
            drainPending()
            return
        }
        if (fetching) return
        // A stored config answers the request; loaded with a null config, as after a failed fetch,
        // falls through and fetches again.
        if (!force && loaded && config != null) {
            drainPending()
            return
        }
        fetching = true
        val handler = FetchExceptionHandler(CoroutineExceptionHandler.Key)
        GlobalScope.launch(handler) {
            val response = withContext(AppDispatchers.default) {
                // Network errors become a null response through runCatching.
                runCatching { ApiClient.getApiService2().getAdConfig() }.getOrNull()
            }
            // State updates and callbacks run on the main thread, so drained callbacks see the new
            // config.
            withContext(AppDispatchers.mainImmediate) {
                fetching = false
                loaded = true
                if (response?.isSuccess == true) {
                    config = response.data
                }
                drainPending()
            }
        }
    }

    /**
     * Handles failures outside the runCatching, such as in the main-thread block, and resets the
     * same state as the normal path, so waiting callbacks are still released.
     */
    private class FetchExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            mainHandler.post {
                fetching = false
                loaded = true
                drainPending()
            }
        }
    }

    private fun drainPending() {
        // Snapshot then remove just those, so a callback that calls whenReady again, or one queued
        // from another thread meanwhile, is left for a later drain or its timeout.
        val list = ArrayList(pendingCallbacks)
        pendingCallbacks.removeAll(list)
        list.forEach { runOnMainThread(it) }
    }

    private fun runOnMainThread(block: () -> Unit) {
        // Runs inline when already on the main looper, otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) block()
        else mainHandler.post { block() }
    }

    private fun runIfPending(onDone: () -> Unit) {
        // remove succeeds only once, so whichever comes first, the timeout or drainPending, runs
        // onDone.
        if (pendingCallbacks.remove(onDone)) {
            runOnMainThread(onDone)
        }
    }
}
