/*
 * Opens LiveActivity with a cid extra under Robolectric at a 1920x1080 qualifier and checks
 * playback, channel switching, stream quality, problem reports, the programme guide, blocked and
 * non-VIP accounts, self-built channels and unknown ids against the backend from
 * StandInBackendRule. setUp resets singletons shared across tests; signIn then registers a fresh
 * account through the API and loads its UserInfo before any screen opens. Tests press keys with
 * key() and pick list rows with choose(), while runFor steps the main looper in 100 ms slices with
 * short real sleeps so network replies can land between them.
 */
package com.zensatro.livestream.iptv.activity

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.ApiClient
import app.core.ChannelListDialog
import app.core.ChannelsDialog
import app.core.LivePlayerManager
import app.core.UserManager
import com.jx.global.engine.player.core.BaseVideoView
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.live.setting.LiveSettingView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * The live screen as the route "live/player" opens it, against the stand-in backend's channels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
class LiveActivityTest {
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // These singletons outlive a test, so each test starts with no client state, no signed-in
        // user, no player and no channel list.
        ApiClient.reset()
        UserManager.getInstance().logout()
        LivePlayerManager.getInstance().release()
        LivePlayerManager.getInstance().setChannels(null)
    }

    /** Runs [ms] of app time; a wait for a condition goes on while the backend has not answered (10 s of real time at least). */
    private fun runFor(ms: Long, until: (() -> Boolean)? = null) {
        // Without until the loop runs ceil(ms/100) steps: runFor(250) runs three, as left goes
        // 250, 150, 50, then -50.
        var left = ms
        val end = System.currentTimeMillis() + 10_000
        // With until set, the loop stops as soon as it holds; otherwise it runs at least ms and
        // then keeps going until 10 s of real time have passed since the call.
        while (until?.invoke() != true && (left > 0 || until != null && System.currentTimeMillis() < end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            left -= 100
        }
    }

    /** Signs a new account in; with vip, the backend gives it a year of VIP first. */
    private fun signIn(vip: Boolean): String {
        // nanoTime makes every address new, so registration never meets an existing account from
        // an earlier test.
        val email = "live${System.nanoTime()}@example.com"
        val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
        // runBlocking waits for the suspend call; the cast to LoginData throws if data holds
        // anything else.
        val login = runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), body) }
        UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
        // Expiry is Unix seconds: now / 1000 plus 365 × 86 400 s, one year ahead.
        if (vip) StandInBackendRule.backend().setVipExpiry(email, System.currentTimeMillis() / 1000 + 365 * 86400, 0)
        // getUserInfo answers through a callback; done flips on either outcome, so a failed fetch
        // just ends the wait without setting UserInfo.
        var done = false
        ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
            override fun onSuccess(data: UserInfo?) {
                UserManager.setUserInfo(data)
                done = true
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                done = true
            }
        })
        runFor(5_000) { done }
        return email
    }

    /**
     * The cid extra picks the channel; setup() brings the activity to resumed before it is
     * returned.
     */
    private fun open(cid: String) = Robolectric.buildActivity(LiveActivity::class.java,
        Intent().putExtra("cid", cid).putExtra("key_from", "test")).setup().get()

    private fun player(activity: LiveActivity) =
        (activity.findViewById<View>(R.id.fl_player) as android.view.ViewGroup).getChildAt(0) as BaseVideoView?

    private fun key(activity: LiveActivity, code: Int) {
        // A full press, down then up, followed by 300 ms so opened dialogs and panels are laid out
        // before the test reads them.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        runFor(300)
    }

    private fun dialog(activity: LiveActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Clicks the row of a list dialog whose text starts with or holds the given text. */
    private fun choose(dialog: DialogFragment, text: String) {
        val grid = dialog.requireView().findViewById<RecyclerView>(R.id.vgv_grid_list)
        // Only rows already laid out as children are searched, so a row outside the visible grid
        // is not found.
        runFor(3_000) { grid.childCount > 0 }
        for (i in 0 until grid.childCount) {
            val row = grid.getChildAt(i)
            // A row is either a TextView itself or holds one with id tv_title.
            val label = (row as? android.widget.TextView)?.text ?: row.findViewById<android.widget.TextView>(R.id.tv_title)?.text
            // contains matches anywhere in the label, so a short text can pick a row with a longer
            // label.
            if (label.toString().contains(text)) {
                row.performClick()
                runFor(300)
                return
            }
        }
        // The message gives child count, adapter count, grid height and the labels seen, to tell a
        // missing row from one not yet laid out.
        throw AssertionError("no row with $text: " + grid.childCount + " " + grid.adapter?.itemCount + " " + grid.height + " " + (0 until grid.childCount).map { (grid.getChildAt(it) as? android.widget.TextView)?.text ?: grid.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_title)?.text })
    }

    @Test
    fun vipOpensChannelSwitchesItAndChangesQualityAndReportsAProblem() {
        signIn(vip = true)
        val live = open("1001")
        val video = player(live)
        assertNotNull("a VIP gets the player", video)
        // Up to 5 s of app time for the stream to start; the assertion after catches a timeout.
        runFor(5_000) { video!!.isPlaying }
        assertTrue(video!!.isPlaying)
        // The loading note goes once the channel plays.
        assertEquals(View.GONE, live.findViewById<View>(R.id.lclv_loading).visibility)
        assertEquals("1001", LivePlayerManager.getInstance().getCurrentChannel()!!.channelId)
        // The history's first entry is expected to be the channel just opened: 1001 here, 2002
        // after the switch below.
        assertEquals("1001", LocalPlayHistoryManager.getInstance().liveHistoryList.first().id)

        // OK: the channel chooser; choosing another channel plays it and writes the history.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER)
        choose(dialog(live, "ChannelChooseDialog")!!, "湖南卫视")
        runFor(5_000) { video.isPlaying }
        assertEquals("2002", LivePlayerManager.getInstance().getCurrentChannel()!!.channelId)
        assertEquals("2002", LocalPlayHistoryManager.getInstance().liveHistoryList.first().id)

        // Menu: the setting panel; quality lists the channel's streams.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER)
        // Switches back to 1001 so the quality and feedback checks run on that channel.
        choose(dialog(live, "ChannelChooseDialog")!!, "CCTV1")
        runFor(5_000) { video.isPlaying }
        key(live, KeyEvent.KEYCODE_MENU)
        val panel = live.findViewById<LiveSettingView>(R.id.setting_view)
        assertEquals(View.VISIBLE, panel.visibility)
        // The panel's first child opens the quality list, a ChannelListDialog under the
        // ChannelsDialog tag.
        panel.getChildAt(0).performClick()
        runFor(300)
        choose(dialog(live, "ChannelsDialog") as ChannelListDialog, "标清")
        // The chosen row must set stream index 1, and the reloaded URL must end in /1001/sd.m3u8.
        assertEquals(1, LivePlayerManager.getInstance().getStreamIndex())
        runFor(5_000) { video.isPlaying }
        assertTrue(video.url.endsWith("/1001/sd.m3u8"))

        // Feedback: the chosen problem reaches the server with the channel.
        key(live, KeyEvent.KEYCODE_MENU)
        // The second child opens the problem list under the same tag, so the wait checks the type
        // to tell it from the quality dialog.
        panel.getChildAt(1).performClick()
        runFor(1_000) { dialog(live, "ChannelsDialog") is ChannelsDialog }
        choose(dialog(live, "ChannelsDialog") as ChannelsDialog, "画面卡顿")
        val sent = live.getString(com.dianshijia.player.R.string.feedback_success)
        runFor(5_000) { ShadowToast.getTextOfLatestToast() == sent }
        val report = StandInBackendRule.backend().feedbackReports("live").last()
        // The chosen problem is expected to arrive as type 2 with the playing channel's id.
        assertEquals(2, report.get("type").asInt)
        assertEquals("1001", report.get("channelId").asString)
        assertEquals(sent, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theProblemListArrivingAfterTheDialogOpensIsShownInIt() {
        signIn(vip = true)
        val live = open("1001")
        runFor(5_000) { player(live)?.isPlaying == true }
        // With the cached problem list emptied, opening the dialog has to request the list.
        app.core.FeedbackCache.cacheFeedbacks(null)
        key(live, KeyEvent.KEYCODE_MENU)
        // The list request is held until the dialog's 300 ms pass has run.
        val held = TestScheduler()
        // Schedulers.io() now hands out a TestScheduler, whose tasks run only on triggerActions;
        // finally removes the handler so later code gets the normal io scheduler.
        RxJavaPlugins.setIoSchedulerHandler { held }
        try {
            live.findViewById<LiveSettingView>(R.id.setting_view).getChildAt(1).performClick()
            // 400 ms covers the dialog's 300 ms pass while the request is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        // Releasing the request makes the list arrive after the dialog opened; choose finds the
        // row only if the late list was shown.
        held.triggerActions()
        choose(dialog(live, "ChannelsDialog") as ChannelsDialog, "画面卡顿")
        runFor(5_000) { StandInBackendRule.backend().feedbackReports("live").isNotEmpty() }
        assertEquals(2, StandInBackendRule.backend().feedbackReports("live").last().get("type").asInt)
    }

    @Test
    fun aBlockedAccountIsTurnedAwayAndTheScreenClosesWithoutACrash() {
        signIn(vip = true)
        // Replaces the VIP UserInfo from signIn with one where only blocked is set.
        UserManager.setUserInfo(com.google.gson.Gson().fromJson("""{"blocked":true}""", UserInfo::class.java))
        val controller = Robolectric.buildActivity(LiveActivity::class.java,
            Intent().putExtra("cid", "1001").putExtra("key_from", "test")).setup()
        // isFinishing is already true right after setup, so the refusal happens during start-up;
        // destroy must still complete.
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun theGuideShowsTheDataTimesInTheDeviceZoneAndFocusesTheProgrammeOnAir() {
        // The default zone is JVM-wide, so it is saved here and restored in finally.
        val zone = java.util.TimeZone.getDefault()
        // A zone of its own, away from the backend's old fixed Asia/Shanghai.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
        try {
            signIn(vip = true)
            val live = open("1001")
            runFor(5_000) { player(live)?.isPlaying == true }
            key(live, KeyEvent.KEYCODE_DPAD_LEFT)
            val grid = dialog(live, "TimeShiftDialog")!!.requireView().findViewById<RecyclerView>(R.id.vgv_grid_list)
            runFor(5_000) { grid.childCount > 0 }
            val rows = (0 until grid.childCount).map { (grid.getChildAt(it) as android.widget.TextView).text.toString() }
            // The start times the guide must show in New York time; each row is compared by its
            // text before the first space.
            val times = listOf("00:00", "06:00", "09:00", "12:00", "13:00", "19:00", "20:00", "22:00")
            assertEquals(times, rows.map { it.substringBefore(' ') })
            // now is HH:mm in the device zone; zero-padded text compares in time order, so the
            // focused row is the last start not after now: at 14:30 that is 13:00, index 4.
            val now = java.time.Instant.ofEpochMilli(System.currentTimeMillis()).atZone(java.time.ZoneId.systemDefault()).toLocalTime().toString().take(5)
            assertEquals(times.indexOfLast { it <= now }, (grid as androidx.leanback.widget.BaseGridView).selectedPosition)
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun userWithoutVipGetsTheNoVipViewAndNoPlayer() {
        signIn(vip = false)
        val live = open("1001")
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.no_vip_view).visibility)
        assertEquals(null, player(live))
        // No loading note over it, and LEFT opens no programme guide (no channel plays).
        assertEquals(View.GONE, live.findViewById<View>(R.id.lclv_loading).visibility)
        key(live, KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(null, dialog(live, "TimeShiftDialog"))
    }

    @Test
    fun anImportedSelfBuiltChannelPlaysWithoutVip() {
        // The device id is kept for the delete in finally.
        val device = app.core.DeviceId.get(org.robolectric.RuntimeEnvironment.getApplication())
        val viewModel = app.core.SelfBuildViewModel()
        try {
            // The wait below polls until channel 90001 counts as self-built, which the import is
            // expected to bring about.
            viewModel.importCode("654321")
            runFor(5_000) { app.core.SelfBuildChecker.isSelfBuild("90001") }
            val live = open("90001")
            val video = player(live)
            runFor(5_000) { video?.isPlaying == true }
            assertTrue(video!!.isPlaying)
            assertEquals(View.GONE, live.findViewById<View>(R.id.no_vip_view).visibility)
            // The chooser lists the group's channels; the other one plays too.
            key(live, KeyEvent.KEYCODE_DPAD_CENTER)
            choose(dialog(live, "ChannelChooseDialog")!!, "家庭相册")
            runFor(5_000) { LivePlayerManager.getInstance().getCurrentChannel()?.channelId == "90002" && video.isPlaying }
            assertTrue(video.url.endsWith("/media/selfbuild/90002.m3u8") && video.isPlaying)
        } finally {
            // Deletes group sb1 with the device id even when an assertion above has failed.
            runBlocking { ApiClient.create(app.core.SelfBuildApi::class.java).deleteGroup("sb1", device) }
        }
    }

    @Test
    fun unknownChannelIsRefusedAndTheScreenCloses() {
        signIn(vip = true)
        // 9999 is expected to be unknown to the backend, so the screen shows the invalid-channel
        // toast and finishes.
        val live = open("9999")
        runFor(5_000) { live.isFinishing }
        assertTrue(live.isFinishing)
        assertEquals(live.getString(com.dianshijia.player.R.string.live_Invalid_tips), ShadowToast.getTextOfLatestToast())
        // Written as not-true so a null player also passes.
        assertFalse(player(live)?.isPlaying == true)
    }
}
