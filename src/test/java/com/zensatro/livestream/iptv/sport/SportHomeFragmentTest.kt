/*
 * Runs SportHomeFragment inside a bare FragmentActivity under Robolectric, with StandInBackendRule
 * serving its data. It checks what the tab shows and where its clicks, key presses and lifecycle
 * changes lead. Each test attaches the fragment with commitNow and then runs the main looper
 * through idleUntil until the loaded lists appear, because the data arrives asynchronously.
 * Started activities are read back through the activity's shadow, and each nextStartedActivity
 * call consumes one intent, so every assertion reads the intent started by the click just before
 * it.
 */
package com.zensatro.livestream.iptv.sport

import android.view.KeyEvent
import android.view.View
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.core.FragmentCallback
import app.core.SportHomeViewModelTest.Companion.signInAsVip
import app.core.SportHomeViewModel
import app.core.SportReporter
import app.core.UserManager
import com.zensatro.livestream.iptv.sport.filter.SportRaceDateFilterActivity
import com.zensatro.livestream.iptv.sport.home.SportHomeFragment
import com.zensatro.livestream.iptv.sport.live.SportLivePlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import backend.StandInBackendRule
import java.time.Duration

/** The sport tab as the main shell holds it: a BaseFragment in its activity, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class SportHomeFragmentTest {
    /**
     * A JUnit rule, so the backend is up before each test body runs and stays up for all of it;
     * the fragment's requests during setup depend on it.
     */
    @get:Rule
    val server = StandInBackendRule()

    @Test
    fun theTabShowsItsListsOpensTheBannerMatchAndGivesFocusBackOnLeft() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SportHomeFragment()
        // Counts onFocusMenu calls, so the test can tell that the left key asked the shell for
        // focus exactly once.
        var menuFocused = 0
        page.fragmentCallback = object : FragmentCallback {
            override fun onFocusMenu() {
                menuFocused++
            }
        }
        // commitNow attaches the fragment synchronously, so requireView is valid straight after
        // it, though the lists are still loading.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The later order check needs both headings present, so the test waits for 正在直播 before
        // reading the texts.
        idleUntil { shownTexts(page.requireView()).contains("正在直播") }

        val texts = shownTexts(page.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("阿森纳 vs 切尔西", "足球", "篮球", "热门赛程")))
        // shownTexts returns texts in layout order, so a smaller index means the 热门赛程 section is
        // laid out above the 正在直播 one.
        assertTrue(texts.toString(), texts.indexOf("热门赛程") < texts.indexOf("正在直播"))
        val button = page.requireView().findViewById<View>(R.id.tv_more_detail)
        assertTrue(button.isShown)

        // The click on tv_more_detail must start the live page for the banner's match, whose id
        // the backend gives as m1.
        button.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SportLivePlayActivity::class.java.name, started.component!!.className)
        assertEquals("m1", started.getStringExtra("id"))

        // A project of the classify row opens the date filter with its background.
        findText(page.requireView(), "篮球")!!.let { (it.parent as View).performClick() }
        // The row item is the text view's parent, so the click goes to it; the live page's intent
        // was already consumed above, so this call returns the filter's intent.
        val filter = shadowOf(activity).nextStartedActivity
        assertEquals(SportRaceDateFilterActivity::class.java.name, filter.component!!.className)
        assertEquals("basketball", filter.getStringExtra("id"))
        // Only the end of the path is checked, which leaves the host part of the address out of
        // the assertion.
        assertTrue(filter.getStringExtra("image")!!.endsWith("/media/sport/basketball_bg.jpg"))

        // A left key on the button must reach fragmentCallback once, raising the counter from 0 to
        // 1.
        button.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(1, menuFocused)
    }

    @Test
    fun becomingVipReloadsTheTabWithTheFollowedMatches() {
        // UserManager is a shared singleton, so the signed-out state is set here, not assumed, and
        // the first load lacks 我的焦点赛事.
        UserManager.getInstance().logout()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val page = SportHomeFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        idleUntil { shownTexts(page.requireView()).contains("正在直播") }
        assertFalse(shownTexts(page.requireView()).contains("我的焦点赛事"))

        // Away from the tab (the VIP page), the user becomes VIP and follows a match.
        controller.pause()
        // Signing in and following m3 happen while the activity is paused, so only the resume
        // below can make the tab reload.
        signInAsVip("home@example.com")
        // toggleFocus is a suspend call, so it runs blocking; data of true means the match is now
        // followed.
        assertTrue(runBlocking { SportReporter.sportApi.toggleFocus("m3", "皇马 vs 拜仁") }.data!!)
        controller.resume()

        // Passing means the resume started a fresh load, and that load includes the followed
        // section.
        idleUntil { shownTexts(page.requireView()).contains("我的焦点赛事") }
    }

    /** The banner fails and the tab's view goes (the fragment stays) within the 200 ms before focus is asked: nothing throws. */
    @Test
    fun aBannerErrorAsTheViewGoesAwayTouchesNoView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = SportHomeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        idleUntil { shownTexts(page.requireView()).contains("正在直播") }
        // A coroutine's failure goes to the thread's handler (on a device, the app's end).
        val thread = Looper.getMainLooper().thread
        // The original handler is kept here and restored in finally, so later tests on this thread
        // see it unchanged.
        val handler = thread.uncaughtExceptionHandler
        var thrown: Throwable? = null
        // Records the exception instead of ending the run, so the assertion below can report it.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> thrown = e }
        try {
            // ViewModelProvider(page) returns the same fragment-scoped instance the fragment
            // observes, so setting bannerErrorState starts its error path.
            ViewModelProvider(page)[SportHomeViewModel::class.java].bannerErrorState.value = true
            // Detach destroys the view while the fragment stays in the manager, which is the state
            // under test.
            activity.supportFragmentManager.beginTransaction().detach(page).commitNow()
            // 300 ms passes the 200 ms delay before focus is asked, so any delayed step that
            // touches the view has already run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        // Checked only after the handler is restored, so a failure here still leaves the thread as
        // it was.
        assertNull(thrown)
    }
}
