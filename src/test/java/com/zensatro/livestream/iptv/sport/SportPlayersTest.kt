/*
 * Opens SportLivePlayActivity and SportVideoPlayActivity with the id and name extras, with
 * StandInBackendRule serving the matches. It drives them with key events and checks playback,
 * retries, following, VIP gating, seeking and the end of a replay. The helpers find the
 * BaseVideoView and FullScreenLoadingView among the children of video_container. Because idleUntil
 * runs the main looper forward in app time, timers such as the 2 s retries and the 110-minute
 * replay elapse without real waiting. ReplayTimeHelper's parsing and rewriting of starttime is
 * also tested on plain strings.
 */
package com.zensatro.livestream.iptv.sport

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import app.core.ReplayTimeHelper
import app.core.SportHomeViewModelTest.Companion.signInAsVip
import com.jx.global.engine.player.core.BaseVideoView
import com.zensatro.livestream.iptv.common.loading.FullScreenLoadingView
import com.zensatro.livestream.iptv.sport.live.SportLivePlayActivity
import com.zensatro.livestream.iptv.sport.video.SportVideoPlayActivity
import com.zensatro.livestream.iptv.sport.widget.SportPlayControlView
import com.zensatro.livestream.iptv.user.vip.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import java.time.Duration

/** The live and replay pages as SportNavigator opens them (extras id, name), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class SportPlayersTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * The id is passed as the name too, so the page has both extras it reads; setup takes the
     * activity through create, start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, id: String): ActivityController<T> {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id).putExtra("name", id)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Sends a down then an up event, so handlers acting on either action see a full key press.
     */
    private fun key(activity: Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /**
     * Returns null while no player is attached, which the tests use to tell that a gated page has
     * not begun playback.
     */
    private fun video(activity: Activity): BaseVideoView? =
        activity.findViewById<FrameLayout>(R.id.video_container).let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<BaseVideoView>().firstOrNull() }

    /**
     * first throws if the loading view is absent, so callers rely on it always being in the
     * container.
     */
    private fun loading(activity: Activity): FullScreenLoadingView =
        activity.findViewById<FrameLayout>(R.id.video_container).let { c -> (0 until c.childCount).map(c::getChildAt).filterIsInstance<FullScreenLoadingView>().first() }

    @Test
    fun aSportVipWatchesALiveMatchAndFollowsItWithDown() {
        signInAsVip("live@example.com")
        val activity = open(SportLivePlayActivity::class.java, "m1").get()
        // Compared with true because video returns null until the player is added.
        idleUntil { video(activity)?.isPlaying == true }
        assertFalse(loading(activity).isShown)

        // Up shows the control view; down while it is shown follows the match, and the controls
        // show sport_collected once the request returns.
        key(activity, KeyEvent.KEYCODE_DPAD_UP)
        val controls = activity.findViewById<View>(R.id.control_view)
        assertTrue(controls.isShown)
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        idleUntil { shownTexts(controls).contains(activity.getString(R.string.sport_collected)) }
    }

    @Test
    fun aBrokenLiveStreamIsRetriedThreeTimesThenShowsItsError() {
        signInAsVip("retry@example.com")
        // Taken before the page opens, so the elapsed time covers every retry from the first error
        // onward.
        val opened = SystemClock.uptimeMillis()
        val activity = open(SportLivePlayActivity::class.java, "m8").get()
        val message = activity.getString(R.string.sport_video_play_error)
        // Steps of 500 ms keep the number of loop rounds small across the roughly 6 s of retries.
        idleUntil(Duration.ofMillis(500)) { shownTexts(loading(activity)).contains(message) }
        // Three retries, each 2 s after its error, came first.
        assertTrue(SystemClock.uptimeMillis() - opened >= 6000)
        var attempts = 0
        // Only STATE_PREPARING is counted, once for each new attempt to play.
        video(activity)!!.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                if (playState == BaseVideoView.STATE_PREPARING) attempts++
            }
        })
        // Ten idle seconds with no new attempt show that retrying stopped after the third.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(0, attempts)
        // OK on the error tries again.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        // Pressing OK on the error view starts a new attempt, taking the count from 0 to 1.
        idleUntil { attempts == 1 }
    }

    @Test
    fun followingAMatchNotStartedAsksToSignInFirst() {
        // m3 has not started and no one is signed in, so the page shows the countdown and creates
        // no player.
        val activity = open(SportLivePlayActivity::class.java, "m3").get()
        val countdown = activity.findViewById<View>(R.id.not_start_view)
        idleUntil { countdown.isShown }
        // The first shown text under not_start_view begins with sport_not_started, and the
        // countdown follows it.
        assertTrue(shownTexts(countdown)[0].startsWith(activity.getString(R.string.sport_not_started)))
        assertFalse(video(activity) != null)

        // OK on a not-started match tries to follow it; signed out, that adds the fragment tagged
        // sport_collect_login instead.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("sport_collect_login"))
    }

    @Test
    fun withoutSportVipTheMatchStaysHiddenAndOkOpensTheSportVipPage() {
        // sport = false signs in a VIP account that lacks sport rights.
        signInAsVip("film@example.com", sport = false)
        val activity = open(SportLivePlayActivity::class.java, "m1").get()
        val needVip = activity.findViewById<View>(R.id.need_vip_view)
        idleUntil { needVip.isShown }
        assertEquals(null, video(activity))

        // The intent's vip_type of SPORT and resource_id of m1 send the VIP page to sport for this
        // match.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VipActivity::class.java.name, started.component!!.className)
        assertEquals("SPORT", started.getStringExtra("vip_type"))
        assertEquals("m1", started.getStringExtra("resource_id"))
    }

    @Test
    fun aReplaySeeksByRewritingItsAddressAndClosesWhenDone() {
        signInAsVip("replay@example.com")
        val activity = open(SportVideoPlayActivity::class.java, "m2").get()
        idleUntil { video(activity)?.isPlaying == true }
        val controls = activity.findViewById<SportPlayControlView>(R.id.play_control_view)
        // The total is the 110-minute match length in milliseconds: 110 × 60,000 = 6,600,000.
        assertEquals(110 * 60_000L, controls.totalMs())
        // The replay address carries its start second, and seeking rewrites that value instead of
        // seeking within the stream.
        val start = ReplayTimeHelper.parseStartSec(video(activity)!!.url)!!

        // Right seeks forward 10 s by reloading with starttime plus 10, so playback restarts and
        // is waited for again.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        idleUntil { video(activity)?.isPlaying == true }
        assertEquals(start + 10, ReplayTimeHelper.parseStartSec(video(activity)!!.url))
        // The position counts from the replay's start, so after the 10 s jump it reads between
        // 10,000 and 10,999 ms.
        assertTrue(controls.positionMs() in 10_000L until 11_000L)

        // Idling for the whole 110 minutes lets playback reach the end, which finishes the
        // activity with a toast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(110))
        idleUntil { activity.isFinishing }
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aReplayWithoutAddressShowsItsView() {
        // m4 has no replay address, so not_url_view is shown and no player is created.
        val activity = open(SportVideoPlayActivity::class.java, "m4").get()
        val noUrl = activity.findViewById<View>(R.id.not_url_view)
        idleUntil { noUrl.isShown }
        assertEquals(null, video(activity))
    }

    @Test
    fun replayAddressesAreRewrittenOnlyInTheirStartValue() {
        // Rewriting 1000 to 1090 leaves the path and the x parameter unchanged, and an address
        // without starttime is not a replay.
        val url = "http://h/media/sport/m2/replay.m3u8?starttime=1000&x=1"
        assertEquals("http://h/media/sport/m2/replay.m3u8?starttime=1090&x=1", ReplayTimeHelper.replaceStartSec(url, 1090))
        assertEquals(1000L, ReplayTimeHelper.parseStartSec(url))
        assertFalse(ReplayTimeHelper.isReplayUrl("http://h/media/sport/m1/live.m3u8"))
    }
}
