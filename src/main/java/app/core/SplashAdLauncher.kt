/*
 * Decides whether to show the splash ad, waits for AdManager to be ready, then shows the chosen
 * creative in UtvAdImageDialog using the slot's duration and skip settings. Every exit path calls
 * onFinished, with null whenever ads are disabled, the activity is finishing, or the slot or
 * creative is missing.
 */
package app.core

import androidx.fragment.app.FragmentActivity
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative

/**
 * 展示闪屏广告；结束后回调已展示的广告，未展示则回调 null。
 */
object SplashAdLauncher {

    fun showSplashAd(activity: FragmentActivity, onFinished: (UtvAdCreative?) -> Unit) {
        if (!AdManager.shouldShowAds()) {
            onFinished(null)
            return
        }
        AdManager.whenReady(SPLASH_READY_TIMEOUT_MS) {
            // Checked after the wait because the activity may have started finishing in the
            // meantime.
            if (activity.isFinishing) {
                onFinished(null)
                return@whenReady
            }
            val slot = AdManager.getSlot("splash")
            val creative = AdManager.pickForSlot("splash")
            if (slot == null || creative == null) {
                onFinished(null)
                return@whenReady
            }
            val seconds = AdManager.getSplashDuration(slot)
            // 保证回调只触发一次
            var handled = false
            UtvAdImageDialog.show(
                activity = activity,
                slotKey = "splash",
                durationSec = seconds,
                skippable = slot.skippable,
                skipAfterSec = slot.skipAfter,
                creative = creative,
            ) { shown ->
                if (handled) return@show
                handled = true
                // Hand back the creative only when the user clicked through, so the caller jumps to it.
                onFinished(if (shown) creative else null)
            }
        }
    }

    /**
     * Readiness wait limit, in milliseconds, passed to AdManager.whenReady.
     */
    private const val SPLASH_READY_TIMEOUT_MS = 2500L
}
