/*
 * Checks which page SportNavigator opens for each match status, and checks how SportVipActivity
 * hands on to VipActivity. Each started intent is read back through the activity's Robolectric
 * shadow.
 */
package com.zensatro.livestream.iptv.sport

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.SportNavigator
import app.core.SportStatus
import com.zensatro.livestream.iptv.sport.live.SportLivePlayActivity
import com.zensatro.livestream.iptv.sport.video.SportVideoPlayActivity
import com.zensatro.livestream.iptv.sport.vip.SportVipActivity
import com.zensatro.livestream.iptv.user.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportNavigatorTest {

    @Test
    fun aMatchOpensTheLivePageUntilItEndsThenTheReplay() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opens the match with the given status and returns the class name of the started
        // activity, or null when none was started; each call consumes one intent.
        fun opened(status: Int): String? {
            SportNavigator.openMatchPage(activity, "m9", status, "A vs B", 2)
            return shadowOf(activity).nextStartedActivity?.component?.className
        }
        // Not-started and live matches both open the live page and an ended match opens the replay
        // page. The default status starts nothing, so opened returns null.
        assertEquals(SportLivePlayActivity::class.java.name, opened(SportStatus.notStarted()))
        assertEquals(SportLivePlayActivity::class.java.name, opened(SportStatus.liveStatus))
        assertEquals(SportVideoPlayActivity::class.java.name, opened(SportStatus.holder.ended()))
        assertNull(opened(SportStatus.SportStatusHolder.defaultStatus()))
    }

    @Test
    fun theSportVipScreenHandsOnToTheVipPageUnderSport() {
        // The extras go in as sport_resource_id and from, and they must come out as resource_id
        // and from, with vip_type set to SPORT.
        val intent = Intent(RuntimeEnvironment.getApplication(), SportVipActivity::class.java)
            .putExtra("sport_resource_id", "m1").putExtra("from", "体育&直播")
        val activity = Robolectric.buildActivity(SportVipActivity::class.java, intent).setup().get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VipActivity::class.java.name, started.component!!.className)
        assertEquals("SPORT", started.getStringExtra("vip_type"))
        assertEquals("m1", started.getStringExtra("resource_id"))
        assertEquals("体育&直播", started.getStringExtra("from"))
        // SportVipActivity finishes itself once it has started VipActivity.
        assertTrue(activity.isFinishing)
    }
}
