/*
 * Checks AdManager against the ad config served by StandInBackendRule. The first test loads the
 * config and checks which banner and splash creatives pass the filters and how picks rotate once
 * marked shown. The second checks that a signed-in VIP gets no ads and no wait.
 */
package app.core

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.StandInBackendRule
import backend.signInAs
import backend.vipUntil

/** AdManager's rules on the stand-in backend's ad config: who sees ads, which creatives, in turn. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * Polls for up to ten seconds, idling the main looper each round so callbacks posted there
     * run, and fails if the banner slot never appears.
     */
    private fun awaitConfig() {
        AdManager.requestRefresh()
        val end = System.currentTimeMillis() + 10_000
        while (AdManager.getSlot("banner") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("ad config not loaded", AdManager.getSlot("banner") != null)
    }

    @Test
    fun creativesInScheduleForTvTakeTurns() {
        awaitConfig()
        // Banner: the disabled (5) and the past campaign (8) are out; higher sort first.
        assertEquals(listOf(4L, 3L), AdManager.getBannerCreatives().map { it.id })
        // Splash: the app-only creative (2) is out.
        assertEquals(1L, AdManager.pickForSlot("splash")!!.id)

        // The first pick is 4, the higher sort. Marking it shown makes 3 next, and marking 3
        // brings back the first: the two take turns.
        val first = AdManager.pickForSlot("banner")!!
        AdManager.markShown("banner", first)
        val next = AdManager.pickForSlot("banner")!!
        assertEquals(3L, next.id)
        AdManager.markShown("banner", next)
        assertEquals(first.id, AdManager.pickForSlot("banner")!!.id)
    }

    @Test
    fun vipSeesNoAds() {
        val email = signInAs("vip-ads@example.com")
        // Expiry is in seconds, one day ahead.
        vipUntil(email, System.currentTimeMillis() / 1000 + 86_400)

        assertTrue(!AdManager.shouldShowAds())
        var ready = false
        // ready is checked right after whenReady returns, without idling the looper, so for a VIP
        // the callback must run at once, not after the 10 000 wait.
        AdManager.whenReady(10_000) { ready = true }
        assertTrue("a VIP waits for no ad", ready)
        assertTrue(AdManager.getBannerCreatives().isEmpty())
    }
}
