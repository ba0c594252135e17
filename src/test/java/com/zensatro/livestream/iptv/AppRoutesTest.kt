/*
 * Checks TheRouter's navigation with the application as context. A registered path returns true
 * and starts LiveActivity with the string extras; an unknown path returns false and starts
 * nothing. Robolectric records started intents on the application's shadow, and
 * nextStartedActivity takes them from there.
 */
package com.zensatro.livestream.iptv

import com.therouter.TheRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The routes App registers at start: a known path opens its screen with the extras, an unknown one is refused. */
@RunWith(RobolectricTestRunner::class)
class AppRoutesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun livePlayerRouteOpensLiveScreenWithExtras() {
        assertTrue(TheRouter.build("live/player").withString("cid", "1001").withString("key_from", "首页").navigation(app))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.zensatro.livestream.iptv.activity.LiveActivity", intent.component?.className)
        assertEquals("1001", intent.getStringExtra("cid"))
        assertEquals("首页", intent.getStringExtra("key_from"))
    }

    @Test
    fun unregisteredPathIsRefused() {
        assertFalse(TheRouter.build("no/such/screen").withInt("key_jf", 5).navigation(app))
        // Null shows that no intent was recorded, so the refused route started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
