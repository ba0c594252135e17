/*
 * Opens VodActivity the way the app does: VodActivity.start runs from a plain host activity, and
 * the intent it records is replayed. The tests check playback lines, the trial for users without
 * VIP, collecting, feedback, line fallback, focus looks and the sign-in tip. setUp clears the API
 * client, the signed-in user and any running trial, because these singletons outlive each test.
 * signIn registers a fresh account and loads its user info. runFor advances the main looper's
 * clock in steps, so timers such as the trial limit fire without real waiting, while network
 * answers still get real time.
 */
package com.zensatro.livestream.iptv.player.vod

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.core.ApiClient
import app.core.FeedbackCache
import app.core.PlayerState
import app.core.TrialViewManager
import app.core.UserManager
import com.jx.global.engine.player.core.BaseVideoView
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.activity.VodFeedbackCallback
import com.zensatro.livestream.iptv.player.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import java.time.Duration

/**
 * The title player as VodActivity.start opens it, against the stand-in backend's titles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
class VodActivityTest {
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // These singletons keep their state across tests in the same process, so resetting them
        // first keeps one test's login or trial from reaching the next.
        ApiClient.reset()
        UserManager.getInstance().logout()
        TrialViewManager.endTrial()
    }

    /** Runs [ms] of app time; a wait for a condition goes on while the backend has not answered (10 s of real time at least). */
    private fun runFor(ms: Long, step: Long = 100, until: (() -> Boolean)? = null) {
        // left counts the app time still to run, and end bounds the real time.
        var left = ms
        val end = System.currentTimeMillis() + 10_000
        // The loop stops at once when until holds. Otherwise it goes on while app time remains or,
        // when an until is given, while less than 10 s of real time has passed. For example,
        // runFor(500) alone runs five 100 ms steps, while runFor(8_000) { video.isPlaying } can
        // run past 8 s of app time if the backend is slow. It never asserts; callers check
        // afterwards.
        while (until?.invoke() != true && (left > 0 || until != null && System.currentTimeMillis() < end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // The short real sleep lets network and player threads post to the looper.
            Thread.sleep(5)
            left -= step
        }
    }

    private fun signIn(vip: Boolean) {
        // nanoTime makes the address new on each call, so the registration never meets an account
        // made earlier on the same backend.
        val email = "vod${System.nanoTime()}@example.com"
        val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
        val login = runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), body) }
        // The login data from the register answer signs the user in locally, with no separate
        // login request.
        UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
        // The expiry is in seconds: now plus 365 × 86,400 = 31,536,000 s, a year ahead.
        if (vip) StandInBackendRule.backend().setVipExpiry(email, System.currentTimeMillis() / 1000 + 365 * 86400, 0)
        var done = false
        // User info is fetched after the expiry is set, so UserManager holds the VIP state the
        // backend now reports.
        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
            override fun onSuccess(data: UserInfo?) {
                UserManager.setUserInfo(data)
                done = true
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                done = true
            }
        })
        // Both success and failure end the wait, and neither is asserted here.
        runFor(5_000) { done }
    }

    /** Starts the title the way the app's pages do, and opens the screen it asks for. */
    private fun open(cid: Long): VodActivity {
        // VodActivity.start needs an activity to start from. Robolectric records the intent
        // instead of launching it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VodActivity.start(host, cid, "test", "精选")
        val intent = shadowOf(host).nextStartedActivity
        // Building from the recorded intent gives the screen exactly the extras that start put in.
        return Robolectric.buildActivity(VodActivity::class.java, intent).setup().get()
    }

    private fun player(vod: VodActivity) = vod.findViewById<BaseVideoView>(R.id.player)

    private fun key(vod: VodActivity, code: Int) {
        // Both a down and an up event are sent, then 300 ms of app time lets the result settle.
        vod.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        vod.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        runFor(300)
    }

    @Test
    fun userWithoutVipGetsAFiveMinuteTrialOfThe4kLineThenTheEndDialog() {
        signIn(vip = false)
        val vod = open(101)
        val video = player(vod)
        // Waits for the player to start on title 101's 4k line.
        runFor(8_000) { video.isPlaying }
        assertTrue(video.isPlaying)
        assertTrue(video.url.endsWith("/101/1/4k.m3u8"))
        assertEquals(View.VISIBLE, vod.findViewById<View>(R.id.float_view).visibility)
        // Starting the trial used up one of the day's trials.
        assertEquals(TrialViewManager.TRIALS_PER_DAY - 1, TrialViewManager.getRemainCount())
        assertEquals(View.VISIBLE, vod.findViewById<View>(R.id.ll_trial_view_time).visibility)

        // Back from the panel goes to the full picture; OK pauses and plays.
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER)
        runFor(500)
        assertEquals(View.GONE, vod.findViewById<View>(R.id.float_view).visibility)
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER)
        // With the panel gone, OK toggles playback.
        assertFalse(video.isPlaying)
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(video.isPlaying)

        // Five minutes on, the trial ends: the picture stops and the end dialog comes up.
        runFor(TrialViewManager.TRIAL_MS + 3_000, step = 1_000) {
            vod.supportFragmentManager.findFragmentByTag("TrialViewEndDialog") != null
        }
        // One more second lets the dialog's view be created before requireView reads it.
        runFor(1_000)
        val dialog = vod.supportFragmentManager.findFragmentByTag("TrialViewEndDialog") as DialogFragment?
        assertNotNull(dialog)
        assertFalse(video.isPlaying)
        // The picture stopped within three seconds after the trial limit, and not before it.
        assertTrue(video.currentPosition in TrialViewManager.TRIAL_MS until TrialViewManager.TRIAL_MS + 3_000)
        // The partly watched title is still saved as the latest history entry.
        assertEquals("101", LocalPlayHistoryManager.getInstance().vodHistoryList.first().id)
        dialog!!.requireView().findViewById<View>(R.id.btn_open_vip).performClick()
        runFor(300)
        // Choosing VIP from the end dialog closes the player.
        assertTrue(vod.isFinishing)
    }

    @Test
    fun vipUserPlaysThe4kLineWithoutATrialAndCollectsTheTitle() {
        signIn(vip = true)
        val vod = open(101)
        val video = player(vod)
        runFor(8_000) { video.isPlaying }
        assertTrue(video.url.endsWith("/101/1/4k.m3u8"))
        assertEquals(View.GONE, vod.findViewById<View>(R.id.ll_trial_view_time).visibility)
        // A VIP user uses no trial, so the count stays at the full day's number.
        assertEquals(TrialViewManager.TRIALS_PER_DAY, TrialViewManager.getRemainCount())
        // The title lasts 120 minutes: 120 × 60,000 = 7,200,000 ms.
        assertEquals(120 * 60_000L, video.duration)

        vod.findViewById<View>(R.id.iv_collect).performClick()
        // The icon turns selected once the collect has been handled, so the test waits for it.
        runFor(3_000) { vod.findViewById<View>(R.id.iv_collect).isSelected }
        assertTrue(vod.findViewById<View>(R.id.iv_collect).isSelected)

        // Feedback (the list start-up fetches): the chosen problem reaches the server with the line.
        FeedbackCache.cacheVodFeedbacks(null)
        ULiveTvDataRepository.getInstance().getVodFeedbackList(VodFeedbackCallback())
        runFor(3_000) { FeedbackCache.getFeedbackList() != null }
        // Searches the player's view tree depth-first for the Button whose text is the feedback
        // menu label. It returns the first match, or null if there is none.
        fun find(view: View): View? = if (view is android.widget.Button && view.text == vod.getString(R.string.vod_menu_feedback)) view
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(video)!!.performClick()
        runFor(1_000)
        val dialog = vod.supportFragmentManager.findFragmentByTag("ChannelsDialog") as DialogFragment
        val grid = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.streamflixtv.brave.retreat.R.id.vgv_grid_list)
        runFor(2_000) { grid.childCount > 1 }
        // Child 1 is the second problem in the list.
        grid.getChildAt(1).performClick()
        runFor(5_000) { ShadowToast.getTextOfLatestToast() == vod.getString(R.string.feedback_success) }
        val report = StandInBackendRule.backend().feedbackReports("vod").last()
        // The report carries the chosen problem's type and the id of the line that was playing,
        // 4k.
        assertEquals(12, report.get("type").asInt)
        assertEquals("4k", report.get("lid").asString)
    }

    @Test
    fun aFailingLineIsRetriedOnceThenTheNextLinePlays() {
        val vod = open(201)
        val video = player(vod)
        runFor(8_000) { video.isPlaying }
        // Title 201 begins on its hd line, and its second line is bk.
        assertTrue(video.url.endsWith("/201/1/hd.m3u8"))

        // The spare line is broken on the server.
        chooseSecondLine(vod)
        assertTrue(video.url.endsWith("/201/1/bk.m3u8"))
        // Both must hold: the url is back on hd and the video is playing, which is the fallback
        // after the broken line's retry.
        runFor(8_000) { video.url.endsWith("/201/1/hd.m3u8") && video.isPlaying }
        assertTrue(video.url.endsWith("/201/1/hd.m3u8"))
        assertTrue(video.isPlaying)
    }

    @Test
    fun trialsEndAfterThreeADayAndThenTheVipOnlyTitleDoesNotPlay() {
        signIn(vip = false)
        // Uses up every trial for today by starting and ending each one directly through
        // TrialViewManager.
        repeat(TrialViewManager.TRIALS_PER_DAY) {
            assertTrue(TrialViewManager.checkTrial().first)
            assertTrue(TrialViewManager.startTrial())
            TrialViewManager.endTrial()
        }
        // With no trials left, both the check and the start refuse.
        assertFalse(TrialViewManager.checkTrial().first)
        assertFalse(TrialViewManager.startTrial())

        // 104 has only VIP lines: without trials left nothing of it plays.
        val vod = open(104)
        // No until is given, so this runs a fixed 8 s of app time.
        runFor(8_000)
        assertFalse(player(vod).isPlaying)
        // The trial countdown never shows, because no trial started.
        assertEquals(View.GONE, vod.findViewById<View>(R.id.ll_trial_view_time).visibility)
    }

    @Test
    fun relatedTitlesOpenTheirOwnPlayer() {
        val vod = open(104)
        val grid = vod.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recommend_grid)
        // Waits until at least two related titles are laid out.
        runFor(5_000) { grid.childCount > 1 }
        // OK on two different related titles opens each one's player.
        val opened = (0..1).map { i ->
            grid.getChildAt(i).performClick()
            val next = shadowOf(vod).nextStartedActivity
            assertEquals(VodActivity::class.java.name, next?.component?.className)
            // A missing cid reads as 0, so the check below also catches an intent without it.
            next.getLongExtra("cid", 0)
        }
        // Each cid is a real title, neither one is 104 itself, and the two differ.
        assertTrue(opened.all { it > 0 && it != 104L } && opened[0] != opened[1])
    }

    @Test
    fun backFromARelatedTitleThePlayButtonPlaysOnWithItsOwnLine() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VodActivity.start(host, 103, "test", "精选")
        val first = Robolectric.buildActivity(VodActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val vod = first.get()
        val video = player(vod)
        runFor(8_000) { video.isPlaying }
        // The line playing on the first screen is kept here, to be compared by identity after the
        // related screen has gone.
        val line = vod.playerViewModel.getCurrentVideo()
        // A related title's screen comes over this one, then Back closes it, in the order the system keeps.
        val grid = vod.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recommend_grid)
        runFor(5_000) { grid.childCount > 1 }
        grid.getChildAt(0).performClick()
        // The steps follow the system's order. The first screen pauses, the new one starts and
        // resumes, and the first stops. On Back the new one pauses, the first restarts and
        // resumes, and then the new one stops and is destroyed.
        first.pause()
        val related = Robolectric.buildActivity(VodActivity::class.java, shadowOf(vod).nextStartedActivity).setup()
        first.stop()
        runFor(3_000)
        related.pause()
        first.restart().resume()
        related.stop().destroy()
        // assertSame checks that the shared PlayerState holds the very object of the first
        // screen's line, not the related title's line.
        assertSame(line, PlayerState.getCurrentVideo())

        vod.findViewById<View>(R.id.iv_play).performClick()
        // The position before playing on, used to show that it advances over the next 2 s.
        val at = video.currentPosition
        runFor(2_000)
        assertTrue(video.isPlaying)
        assertTrue(video.currentPosition > at)
    }

    @Test
    fun onlyTheFocusedButtonOrEpisodeLooksFocused() {
        val vod = open(201)
        val video = player(vod)
        runFor(8_000) { video.isPlaying }
        // 开通会员 keeps its own background's states: no tint paints it as focused.
        assertTrue(vod.findViewById<View>(R.id.iv_play).isFocused)
        // A null tint list leaves the button's own background drawable states to decide its look.
        assertEquals(null, vod.findViewById<com.google.android.material.button.MaterialButton>(R.id.iv_open_vip).backgroundTintList)
        // The dark text of a focused range (detail panel) or episode (player) has a background under it.
        fun backed(label: View) = label.background?.current?.opacity.let { it != null && it != android.graphics.PixelFormat.TRANSPARENT }
        // The first range button: the first child of the first child of the episode view.
        val range = vod.findViewById<View>(R.id.episode_view).let { (it as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup }.getChildAt(0)
        assertFalse(backed(range))
        range.requestFocus()
        assertEquals("1 - 30", (range as android.widget.TextView).text)
        assertTrue(backed(range))
        vod.findViewById<View>(R.id.iv_play).performClick()
        // Down from the player's controls moves focus into the episode row, and findFocus on the
        // player then returns the focused episode.
        key(vod, KeyEvent.KEYCODE_DPAD_DOWN)
        val episode = video.findFocus() as android.widget.TextView
        assertEquals("1", episode.text)
        assertTrue(backed(episode))
    }

    @Test
    fun aLineThatNeedsSignInShowsItsTipUntilItIsDealtWith() {
        val vod = open(104)
        val video = player(vod)
        runFor(8_000) { video.isPlaying }
        key(vod, KeyEvent.KEYCODE_DPAD_CENTER)
        chooseSecondLine(vod)
        // Past the controller's own fade-out the tip is still on screen.
        runFor(7_000)
        // Searches the player's views for the TextView showing the sign-in tip. isShown also
        // requires every ancestor to be visible.
        fun tip(view: View): View? = if (view is android.widget.TextView && view.text == vod.getString(R.string.vod_tip_login)) view
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tip(g.getChildAt(it)) } }
        assertTrue(tip(video)?.isShown == true)
    }

    /** The line chooser (event 1486), then its second line. */
    private fun chooseSecondLine(vod: VodActivity) {
        // Opens the line chooser through the same event the controller sends.
        vod.onControllerEvent(1486, null, true)
        runFor(500)
        val dialog = vod.supportFragmentManager.findFragmentByTag("ChannelsDialog") as DialogFragment
        val grid = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.streamflixtv.brave.retreat.R.id.vgv_grid_list)
        // Waits until at least two lines are laid out, so that child 1 exists.
        runFor(2_000) { grid.childCount > 1 }
        grid.getChildAt(1).performClick()
    }
}
