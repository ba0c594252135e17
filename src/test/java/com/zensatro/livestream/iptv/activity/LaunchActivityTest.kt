/*
 * Drives LaunchActivity under Robolectric against the backend from StandInBackendRule and checks
 * where the splash ends up: the home shell after the ad, NotSupportDialog with a region or network
 * message, or the login or activation page on an offline channel. Each test clears shared caches
 * or sets system properties, launches with launch(), then steps the paused main looper with
 * runUntil or advance, sleeping real time between steps so background start-up work and HTTP
 * replies can land. Results are read from the next started intent and from dialogs found by
 * fragment tag, so the tag strings must match the activity's.
 */
package com.zensatro.livestream.iptv.activity

import android.content.Intent
import androidx.fragment.app.DialogFragment
import app.core.ApiClient
import app.core.FeedbackCache
import app.core.LivePlayerManager
import core.HomeCache
import core.NotSupportDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import backend.StandInBackendRule
import backend.signInAs
import java.time.Duration

/** The splash as the launcher starts it: region gate, the four start-up tasks, the entry decision. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    /**
     * JUnit builds a fresh test instance per test method, so each test gets a new rule.
     */
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // The home tab's animations never end: frames come only as the test's time passes.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Undoes setUp's pause and removes the channel property set by the offline tests, since
        // both are process-wide static state.
        ShadowChoreographer.setPaused(false)
        System.clearProperty("app.channel")
    }

    /** Runs app time in 100 ms steps, with real time for the backend and the start-up threads. */
    private fun runUntil(seconds: Int, done: () -> Boolean) {
        // The deadline is wall-clock time, not app time: 20 s with 20 ms sleeps allows at most
        // 1000 steps, up to about 100 s of app time if done never turns true.
        val end = System.currentTimeMillis() + seconds * 1000L
        // done is checked before each step, so a condition already true returns with no app time
        // passed; on timeout it returns silently and the caller's assertion reports the failure.
        while (!done() && System.currentTimeMillis() < end) {
            shadowMainLooper().idleFor(Duration.ofMillis(100))
            // idleFor only moves the fake clock and runs due main-thread tasks; the sleep gives
            // worker threads and the backend real time to answer.
            Thread.sleep(20)
        }
    }

    /** Exactly ms of app time, in 100 ms steps with real time between them for the network. */
    private fun advance(ms: Long) {
        // Integer division drops the remainder: advance(350) runs three steps, 300 ms, and
        // advance(50) runs none.
        repeat((ms / 100).toInt()) {
            shadowMainLooper().idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its start-up work has begun
     * before the test steps the looper.
     */
    private fun launch(): ActivityController<LaunchActivity> = Robolectric.buildActivity(LaunchActivity::class.java).setup()

    /**
     * Peeks without consuming, so repeated calls return the same intent; null until the splash
     * starts another activity.
     */
    private fun started(splash: ActivityController<LaunchActivity>): Intent? = shadowOf(splash.get()).peekNextStartedActivity()

    /**
     * Null when no fragment has the tag; a found fragment need not be added yet, which is why the
     * region and network tests check isAdded.
     */
    private fun dialog(splash: ActivityController<LaunchActivity>, tag: String) =
        splash.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun splashWaitsForTheStartUpTasksThenShowsTheAdAndEntersTheShell() {
        // Clears what the start-up tasks fill, so the non-null checks below show this launch
        // filled them rather than an earlier test.
        HomeCache.getInstance().setTabs(null)
        HomeCache.getInstance().setVodPage(null)
        LivePlayerManager.getInstance().setChannels(null)
        FeedbackCache.cacheVodFeedbacks(null)
        val splash = launch()
        // The ad dialog appearing is taken as the sign that start-up has passed its wait.
        runUntil(20) { dialog(splash, "UtvAdImageDialog") != null }
        // The barrier has passed: channels and the home preload are in before anything is shown.
        assertTrue(LivePlayerManager.getInstance().setChannel("1001"))
        assertNotNull(HomeCache.getInstance().tabData)
        assertNotNull(HomeCache.getInstance().pageData)
        assertNotNull(FeedbackCache.getFeedbackList())
        assertNull("the shell waits for the splash ad", started(splash))

        // The second wait covers the ad's display; only then does the intent name MainActivity and
        // the splash finish itself.
        runUntil(20) { started(splash) != null }
        assertEquals(MainActivity::class.java.name, started(splash)!!.component!!.className)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun regionNotServedStopsOnTheNotSupportedDialog() {
        StandInBackendRule.backend().markRegion("127.0.0.1/32", "CN")
        val splash = launch()
        runUntil(10) { dialog(splash, "NotSupportDialog")?.isAdded == true }
        // A predicate that is never true makes runUntil run its full second, letting the dialog
        // build its view before its text is read.
        runUntil(1) { false }
        val shown = dialog(splash, "NotSupportDialog") as NotSupportDialog
        assertEquals(splash.get().getString(com.dianshijia.player.R.string.not_support),
            shown.requireView().findViewById<android.widget.TextView>(com.streamflixtv.brave.retreat.R.id.tv_dialog_message).text.toString())
        // Three more seconds with no started activity show the dialog is where the launch stops.
        runUntil(3) { false }
        assertNull(started(splash))
    }

    @Test
    fun unreachableBackendRetriesThreeTimesThenShowsTheNetworkError() {
        // Points the API at an address the test treats as unreachable; reset follows the property
        // so later requests are expected to use it.
        System.setProperty("api.base.url", "http://127.0.0.1:9/")
        ApiClient.reset()
        val splash = launch()
        // Retries after 3, 6 and 9 s of app time: no dialog before the last one has failed.
        advance(17_000)
        // If the delays add up, the last retry starts at 3 + 6 + 9 = 18 s of app time, so 17 s
        // sits just before it and the 2 s below carries past it.
        assertNull(dialog(splash, "NotSupportDialog"))
        advance(2_000)
        runUntil(5) { dialog(splash, "NotSupportDialog")?.isAdded == true }
        // 300 ms lets the dialog's view be created before its text is read.
        advance(300)
        val text = dialog(splash, "NotSupportDialog")!!.requireView()
            .findViewById<android.widget.TextView>(com.streamflixtv.brave.retreat.R.id.tv_dialog_message).text.toString()
        // Same dialog tag as the region test, but here the message must be the network error
        // string.
        assertEquals(splash.get().getString(com.dianshijia.player.R.string.exception_network), text)
        assertNull(started(splash))
    }

    @Test
    fun unreachableBackendAfterTheUserLeftShowsTheNetworkErrorOnReturn() {
        System.setProperty("api.base.url", "http://127.0.0.1:9/")
        ApiClient.reset()
        val splash = launch()
        advance(17_000)
        // Home pressed while the last retry waits: its failure comes after the state was saved.
        splash.pause().stop()
        advance(2_000)
        // Only null-checked: while the activity is stopped, the dialog is expected to exist but
        // not to be added.
        runUntil(5) { dialog(splash, "NotSupportDialog") != null }
        // Coming back to the foreground is what lets the dialog show; its text is read only after
        // resume.
        splash.restart().resume()
        advance(300)
        val text = dialog(splash, "NotSupportDialog")!!.requireView()
            .findViewById<android.widget.TextView>(com.streamflixtv.brave.retreat.R.id.tv_dialog_message).text.toString()
        assertEquals(splash.get().getString(com.dianshijia.player.R.string.exception_network), text)
    }

    @Test
    fun entryDecisionWaitsForTheMainThread() {
        // An offline channel sends the entry to login or activation instead of the ad and shell,
        // so a started intent is the only sign the decision ran.
        System.setProperty("app.channel", "Offline_Store")
        HomeCache.getInstance().setVodPage(null)
        LivePlayerManager.getInstance().setChannels(null)
        val splash = launch()
        // App time barely moves (1 ms a step): the answers are handled, but the 500 ms poll does not come round.
        val end = System.currentTimeMillis() + 20_000
        // Waits on only two task results, the home page data and channel 1001, ending on whichever
        // comes first of the condition or the 20 s real-time deadline.
        while ((HomeCache.getInstance().pageData == null || !LivePlayerManager.getInstance().setChannel("1001")) && System.currentTimeMillis() < end) {
            shadowMainLooper().idleFor(Duration.ofMillis(1))
            Thread.sleep(20)
        }
        // All four tasks are in; while the main thread waits, nothing decides the entry.
        Thread.sleep(1_500)
        // idle() runs only tasks already due without moving the clock, so a decision tied to a
        // delayed poll cannot run yet.
        shadowMainLooper().idle()
        assertNull(started(splash))
        // runUntil now moves app time in 100 ms steps, letting the poll come round and start the
        // login page.
        runUntil(5) { started(splash) != null }
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", started(splash)!!.component!!.className)
    }

    @Test
    fun signedOutOnAnOfflineChannelGoesToLogin() {
        System.setProperty("app.channel", "Offline_Store")
        val splash = launch()
        // The login page starts, then the splash finishes.
        runUntil(20) { started(splash) != null && splash.get().isFinishing }
        val intent = started(splash)!!
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", intent.component!!.className)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun signedInWithoutVipOnAnOfflineChannelGoesToActivation() {
        System.setProperty("app.channel", "Offline_Store")
        // Signs in an account with no VIP set; on the same offline channel the entry now leads to
        // activation instead of login.
        signInAs("offline@example.com")
        val splash = launch()
        runUntil(20) { started(splash) != null }
        assertEquals("com.zensatro.livestream.iptv.user.jhm.ActivationCodeActivity", started(splash)!!.component!!.className)
        assertTrue(splash.get().isFinishing)
    }
}
