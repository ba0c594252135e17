/*
 * Drives MainActivity under Robolectric against a backend rule that answers the app's API calls.
 * It checks which tab the shell opens on, how remote keys move through the left menu, how a tab
 * extra in a later intent switches tabs, how a sign-out made elsewhere clears account data, and
 * which membership dialogs appear. Frames are held by a paused choreographer, so each test moves
 * the main looper on itself through runFor or press. Those steps also give the backend's replies
 * real time to arrive. A test that builds a second shell destroys the first one beforehand.
 */
package com.zensatro.livestream.iptv.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.ApiClient
import app.core.CategoryFragment
import app.core.ExitConfirmDialog
import app.core.ExpireDialog
import app.core.IndexHomeFragment
import app.core.UserManager
import app.core.VipManager
import app.core.VipRenewReminderDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import backend.StandInBackendRule
import backend.signInAs
import java.time.Duration

/** The main shell as the splash opens it: starting tab, the left menu, tab switches, reminders. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Backend for every call the shell makes; signUp reaches it through
     * StandInBackendRule.backend() to set an account's expiry.
     */
    @get:Rule
    val server = StandInBackendRule()

    /**
     * Pausing the choreographer means animation frames only run as runFor and press advance the
     * looper, so the endless home animations cannot keep the looper busy forever.
     */
    @Before
    fun setUp() {
        // The home tab's animations never end: frames come only as the test's time passes.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        // Sets the choreographer back to unpaused after every test, so the paused state ends with
        // the test that needed it.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Signs in as [email] and then sets that account's expiry. The expiry test passes seconds
     * since the epoch (now minus 2 × 86,400 is two days ago), and the other tests pass 0.
     */
    private fun signUp(email: String, filmExpire: Long) {
        signInAs(email)
        StandInBackendRule.backend().setVipExpiry(email, filmExpire, 0)
    }

    /** Runs [ms] of app time; a wait for a condition goes on while the backend has not answered (10 s of real time at least). */
    private fun runFor(ms: Long, until: (() -> Boolean)? = null) {
        // Each step advances the main looper by 100 ms of app time and sleeps 20 ms of real time
        // so the backend's replies can land. Without a condition, runFor(500) makes exactly five
        // steps. With a condition, it stops as soon as that holds; until then it keeps going while
        // app time is left or the 10 s real-time deadline has not passed, so runFor(0) { ... } is
        // a pure wait of up to 10 s. It never fails by itself; the caller asserts afterwards.
        var left = ms
        val end = System.currentTimeMillis() + 10_000
        while (until?.invoke() != true && (left > 0 || until != null && System.currentTimeMillis() < end)) {
            shadowMainLooper().idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            left -= 100
        }
    }

    /** A remote key as the window gets it: an arrow nothing takes moves focus. */
    private fun press(main: ActivityController<MainActivity>, keyCode: Int) {
        // Keys go to the decor view, the way the window delivers them, so both the activity's and
        // the menu's key handling see them.
        val root = main.get().window.decorView as android.view.ViewGroup
        if (!root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
            // An Up or Down that nothing consumed moves focus from the focused view in that
            // direction. Other keys, such as Back or Center, get no fallback.
            val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to android.view.View.FOCUS_UP,
                KeyEvent.KEYCODE_DPAD_DOWN to android.view.View.FOCUS_DOWN)[keyCode]
            if (direction != null) root.findFocus()?.focusSearch(direction)?.requestFocus(direction)
        }
        // The up event is always sent, since some handlers act on ACTION_UP. The 500 ms of app
        // time afterwards lets focus changes and fragment transactions settle.
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        runFor(500)
    }

    /**
     * Gives null when no fragment has the tag; a fragment of another type under that tag fails the
     * cast.
     */
    private fun dialog(main: ActivityController<MainActivity>, tag: String) =
        main.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun startingTabFollowsTheSavedTabAndTheSignIn() {
        // The saved tab is 4, the Mine tab, before any shell is built.
        VipManager.getInstance().setLastTab(4)
        val signedOut = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Mine is never restored: a signed-out user starts on home.
        assertEquals(1, signedOut.get().currentTab)
        assertTrue(signedOut.get().currentFragment === signedOut.get().homeFragment)
        // Two seconds of app time let the first shell's pending startup work run before it is
        // destroyed.
        runFor(2_000)
        signedOut.pause().stop().destroy()

        signUp("tabs@example.com", 0)
        val signedIn = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Signed in, the shell starts on tab 10 rather than the saved 4, and the fragment it shows
        // there is an IndexHomeFragment.
        assertEquals(10, signedIn.get().currentTab)
        assertTrue(signedIn.get().currentFragment is IndexHomeFragment)
    }

    @Test
    fun backOpensTheMenuWhereTabsSwitchAndExitAsks() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With the menu closed, Back opens the menu instead of leaving the activity.
        press(main, KeyEvent.KEYCODE_BACK)
        assertTrue(main.get().menuExpanded)
        // Home is focused in the open menu; the entry below it is the category tab.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN)
        // Center on the category entry selects tab 2 and closes the menu. The checks after it show
        // that only the category fragment is visible.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(main.get().menuExpanded)
        assertEquals(2, main.get().currentTab)
        assertTrue(main.get().currentFragment is CategoryFragment)
        assertTrue(main.get().categoryFragment.isVisible)
        assertFalse(main.get().homeFragment.isVisible)

        // Back from the category tab opens the menu again, with focus on the category entry.
        press(main, KeyEvent.KEYCODE_BACK)
        // From the category entry: sport, history, mine, then below the last entry the exit layer.
        repeat(4) { press(main, KeyEvent.KEYCODE_DPAD_DOWN) }
        // The exit layer is the last focus stop, four Downs below the category entry.
        assertTrue(main.get().exitLayer.hasFocus())
        press(main, KeyEvent.KEYCODE_DPAD_CENTER)
        // Center on the exit layer adds ExitConfirmDialog rather than finishing the activity.
        val exit = dialog(main, "ExitConfirmDialog") as ExitConfirmDialog
        assertTrue(exit.isAdded)
        // The dialog has its own window, so Back is sent to it directly. That closes the dialog
        // and leaves the activity running.
        exit.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        runFor(300)
        assertFalse(exit.isAdded)
        assertFalse(main.get().isFinishing)
    }

    @Test
    fun tabExtraSelectsTheTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A later start reaches onNewIntent only in the one shell the manifest's launch mode keeps.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.get().packageManager.getActivityInfo(main.get().componentName, 0).launchMode)
        // newIntent delivers the extra through onNewIntent; index 2 switches to the category tab.
        main.newIntent(Intent().putExtra("main_fragment_index", 2))
        assertEquals(2, main.get().currentTab)
        // Index 7 names no tab.
        main.newIntent(Intent().putExtra("main_fragment_index", 7))
        assertEquals("an unknown index changes nothing", 2, main.get().currentTab)
    }

    @Test
    fun signOutElsewhereLeavesNoAccountOnTheMineTabOrTheMenu() {
        signUp("mine@example.com", 0)
        var main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opens the Mine tab directly, without going through the menu.
        main.get().switchFragment(4)
        // The menu's entry count while signed in, kept to compare against after the sign-out.
        val entries = main.get().menuAdapter.itemCount
        // The Mine tab's settings grid; its rows are read from the bound view holders.
        val grid = main.get().mineFragment.requireView().findViewById<RecyclerView>(com.zensatro.livestream.iptv.user.R.id.setting_grid_view)
        // The user row's name and the points row's balance (the fifth row: user, invite, history, device, points).
        fun rows(): List<String?> = listOf(0 to com.zensatro.livestream.iptv.user.R.id.tv_title, 4 to com.zensatro.livestream.iptv.user.R.id.tv_points)
            .map { (row, id) -> grid.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<TextView>(id)?.text?.toString() }
        // The register gift and the shell's sign-in tasks gave the account points; the name is its nickname,
        // or its e-mail while the user info is on its way.
        runFor(500) { rows()[1].let { it != null && it != "0" } }
        assertTrue(rows()[0]!!.startsWith("mine"))
        assertNotEquals("0", rows()[1])
        // The session ends on another device while the token-out screen is in front; its 我知道了 brings the shell back.
        main.pause()
        // A token the backend no longer knows, set while the shell is paused.
        UserManager.getInstance().setToken("ended-token")
        // One call with that token makes the backend end the session. runCatching swallows the
        // error reply, because only its effect matters.
        runBlocking { runCatching { ApiClient.getApiService2().getUserInfo() } }
        // Resuming brings the shell back, and it then shows the signed-out state.
        main.resume()
        runFor(500)
        // The name row shows the login/register prompt and the points row shows "0".
        assertEquals(listOf(main.get().getString(com.zensatro.livestream.iptv.user.R.string.mine_login_register), "0"), rows())
        assertEquals("the live entry goes with the sign-in", entries - 1, main.get().menuAdapter.itemCount)
        main.pause().stop().destroy()

        // Signed out in the user centre opened from the menu's login entry: the live entry goes.
        signUp("menu@example.com", 0)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val signedInEntries = main.get().menuAdapter.itemCount
        main.pause()
        UserManager.getInstance().logout()
        // The shell's result path is called directly with request code 54321, RESULT_OK and no
        // data, after the sign-out.
        main.get().onActivityResult(54321, android.app.Activity.RESULT_OK, null)
        main.resume()
        // The menu has one entry fewer and the shell is on tab 1.
        assertEquals(signedInEntries - 1, main.get().menuAdapter.itemCount)
        assertEquals(1, main.get().currentTab)
    }

    @Test
    fun oldLoginIsReportedOnlyOnce() {
        signUp("old@example.com", 0)
        // The first launch makes this account's old-login report; ShadowLog.reset then drops its
        // logs.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        ShadowLog.reset()
        // Only this second launch's logs are checked: they must hold the skipped message and not
        // the start message.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.contains(RuntimeEnvironment.getApplication().getString(com.dianshijia.player.R.string.report_old_login_skipped)))
        assertFalse(logs.contains(RuntimeEnvironment.getApplication().getString(com.dianshijia.player.R.string.report_old_login_start)))
    }

    @Test
    fun endedMembershipRemindsOnceThenTellsItEnded() {
        // An expiry 172,800 seconds, or two days, before now.
        signUp("renew@example.com", System.currentTimeMillis() / 1000 - 2 * 86_400)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits up to 10 s of real time for the renew reminder to be added.
        runFor(3_000) { dialog(first, "VipRenewReminderDialog") != null }
        val renew = dialog(first, "VipRenewReminderDialog") as VipRenewReminderDialog
        // "Don't remind me" keeps this expiry from coming back as a renew reminder.
        renew.requireView().findViewById<android.view.View>(com.streamflixtv.brave.retreat.R.id.btn_dialog_negative).performClick()
        runFor(300)
        first.pause().stop().destroy()

        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Three seconds of app time cover the startup checks; the next wait goes on only while
        // ExpireDialog is still absent.
        runFor(3_000)
        runFor(0) { dialog(second, "ExpireDialog") != null }
        // No renew reminder is shown for the dismissed expiry, and ExpireDialog is shown in its
        // place.
        assertTrue(dialog(second, "VipRenewReminderDialog") == null)
        assertTrue(dialog(second, "ExpireDialog")!!.isAdded)
    }
}
