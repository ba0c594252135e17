/*
 * Exercises HistoryActivity and the HistoryFragment tab against the backend rule. Each test gets
 * the same local watch history, and signed-in tests add a collection through the API. The tests
 * cover switching between the two pages, D-pad focus between tabs, action button and grids,
 * clearing with the action button, and reloading when the screen resumes after changes made
 * elsewhere. Loading is asynchronous, so every check goes through waitFor, which idles the main
 * looper until the visible texts match. The activity's pages switch on click, the fragment's on
 * focus.
 */
package com.zensatro.livestream.iptv.personal

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.core.ApiClient
import app.core.FragmentCallback
import app.core.HistoryFragment
import app.core.PlayerStatsManager
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.personal.history.HistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import backend.StandInBackendRule
import backend.signInAs

/** The watch-history page and the history tab: local history, collections, tabs and the action button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
class HistoryTest {
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // Clearing first keeps earlier tests' entries out. The first entry's 3 and 12 come back in
        // the third text the first test waits for.
        LocalPlayHistoryManager.getInstance().clearVodHistory()
        LocalPlayHistoryManager.getInstance().addVodHistory("102", "长安夜话", "", 3, 12)
        LocalPlayHistoryManager.getInstance().addVodHistory("101", "流浪星球", "", 0, 0)
    }

    private fun signInWithCollection(vararg ids: Long) {
        // A fresh account on each call; each id is added to its collection with a blocking call,
        // in the order given.
        signInAs("history${System.nanoTime()}@example.com")
        for (id in ids) ApiClient.getApiService().addVodCollect(ApiClient.createJsonBody("""{"id":$id}""")).blockingFirst()
    }

    /**
     * Polls every 5 ms of real time for up to 10 s, idling the main looper each time. The final
     * assert reports [what] if the condition still fails.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what, condition())
    }

    /**
     * Collects texts depth first in child order. A view that is not VISIBLE drops its whole
     * subtree, so hidden pages and empty states add nothing. Only each view's own visibility is
     * read, not that of the view's ancestors.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun key(view: View, keyCode: Int) {
        // Sent to the view itself rather than through the window; the idle runs whatever focus or
        // loading work the handler posted.
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun historyPageShowsWatchedAndCollectedTitles() {
        signInWithCollection(201, 103)
        val controller = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        val activity = controller.get()
        val grid = activity.findViewById<View>(R.id.grid_history)
        // Waits for both local titles and for the text built from the first entry's 3 and 12.
        waitFor("history cards") { texts(grid).containsAll(listOf("流浪星球", "长安夜话", "第3集/共12集")) }

        // Down enters the page, Up from its first row returns to the first tab.
        val firstTab = activity.findViewById<View>(R.id.first_tab)
        firstTab.requestFocus()
        key(firstTab, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(grid.hasFocus())
        key(grid, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(firstTab.hasFocus())
        // Down from the action button enters the page shown too.
        val clear = activity.findViewById<View>(R.id.action_button)
        // requestFocus returns true only when the button can take focus.
        assertTrue(clear.requestFocus())
        key(clear, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(grid.hasFocus())

        // The second tab shows the collection; the action button clears the page shown.
        activity.findViewById<View>(R.id.second_tab).performClick()
        // Before the collection page exists, the lookup falls back to the history grid, which
        // holds neither title, so the wait keeps polling. The filter drops all other card text, so
        // only the two titles' order is compared.
        waitFor("collected cards, newest first") { texts(activity.findViewById<View>(R.id.grid_vod_content) ?: grid).filter { it in listOf("港湾往事", "山河岁月") } == listOf("港湾往事", "山河岁月") }

        // Back from a player that changed the collection: the page reloads from its first page.
        ApiClient.getApiService().addVodCollect(ApiClient.createJsonBody("""{"id":104}""")).blockingFirst()
        // Marks a refresh as a player would after changing the collection; the pause and resume
        // then make the page reload.
        PlayerStatsManager.getInstance().markRefreshNeeded(true)
        controller.pause().resume()
        // The title collected just now leads the list, ahead of the two collected at sign-in.
        waitFor("collection refreshed") { texts(activity.findViewById<View>(R.id.grid_vod_content)).filter { it in listOf("极速追击", "港湾往事", "山河岁月") } == listOf("极速追击", "港湾往事", "山河岁月") }

        // On the collection page, the action button clears the collection and fl_empty becomes
        // visible.
        activity.findViewById<View>(R.id.action_button).performClick()
        waitFor("collection cleared") { activity.findViewById<View>(R.id.fl_empty)?.visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.first_tab).performClick()
        // tv_history_empty is in the view tree only once the history page is shown again.
        waitFor("first page back") { activity.findViewById<View>(R.id.tv_history_empty) != null }
        activity.findViewById<View>(R.id.action_button).performClick()
        waitFor("history cleared") { activity.findViewById<View>(R.id.tv_history_empty)?.visibility == View.VISIBLE }
        // With nothing shown below, Down keeps focus on the button (not on the pager's own list).
        val action = activity.findViewById<View>(R.id.action_button)
        assertTrue(action.requestFocus())
        // dispatchKeyEvent returns true, so the Down is consumed and focus goes nowhere else.
        assertTrue(action.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)))
        assertTrue(action.hasFocus())
    }

    @Test
    fun recreatedPageKeepsItsFocusMoves() {
        // One collected id is enough to keep the second tab present.
        signInWithCollection(201)
        val controller = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        waitFor("history cards") { texts(controller.get().findViewById(R.id.grid_history)).contains("流浪星球") }
        // A configuration change: the pager shows the pages it restores.
        val activity = controller.recreate().get()
        val grid = activity.findViewById<View>(R.id.grid_history)
        waitFor("history cards again") { texts(grid).contains("流浪星球") }
        val firstTab = activity.findViewById<View>(R.id.first_tab)
        firstTab.requestFocus()
        key(firstTab, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(grid.hasFocus())
        key(grid, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(firstTab.hasFocus())
    }

    @Test
    fun historyTabFollowsWatchingAndClearingElsewhere() {
        signInWithCollection(201)
        val shell = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The tab is hosted alone in a plain FragmentActivity; commitNow makes its view exist at
        // once.
        val tab = HistoryFragment()
        shell.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val view = tab.requireView()
        waitFor("history cards") { texts(view).contains("流浪星球") }
        // In the fragment, moving focus to a tab is what switches its page.
        view.findViewById<View>(R.id.second_tab).requestFocus()
        waitFor("collected card") { texts(view).contains("山河岁月") }
        view.findViewById<View>(R.id.first_tab).requestFocus()

        // A title watched meanwhile: back on the shell, the first page lists it.
        shell.pause()
        LocalPlayHistoryManager.getInstance().addVodHistory("104", "极速追击", "", 1, 1)
        shell.resume()
        waitFor("title just watched") { texts(view).contains("极速追击") }

        // Both pages cleared in HistoryActivity: back on the shell, both are empty.
        view.findViewById<View>(R.id.second_tab).requestFocus()
        waitFor("collected card again") { texts(view).contains("山河岁月") }
        shell.pause()
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        // The first click clears the watch history on the first page; the collection is then
        // opened and cleared too.
        history.get().findViewById<View>(R.id.action_button).performClick()
        history.get().findViewById<View>(R.id.second_tab).performClick()
        waitFor("collection page") { history.get().findViewById<View>(R.id.grid_vod_content) != null }
        history.get().findViewById<View>(R.id.action_button).performClick()
        waitFor("collection cleared") { history.get().findViewById<View>(R.id.fl_empty)?.visibility == View.VISIBLE }
        // HistoryActivity is destroyed before the shell resumes, as going back would do.
        history.pause().stop().destroy()
        shell.resume()
        // The resumed tab reloads: the collection page shows empty first, then the history page
        // once focus is back on the first tab.
        waitFor("collection tab cleared") { view.findViewById<View>(R.id.fl_empty)?.visibility == View.VISIBLE }
        view.findViewById<View>(R.id.first_tab).requestFocus()
        waitFor("history tab cleared") { view.findViewById<View>(R.id.tv_history_empty)?.visibility == View.VISIBLE }
    }

    @Test
    fun guestsHaveOnlyTheWatchHistoryTabUntilTheySignIn() {
        // This test never signs in, so the fragment sees a guest.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val tab = HistoryFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitFor("history cards") { texts(tab.requireView()).contains("流浪星球") }
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.second_tab).visibility)
        // The tab accepts focus arriving with FOCUS_RIGHT even with only one tab.
        assertTrue(tab.onFocusComing(View.FOCUS_RIGHT))
        key(tab.requireView().findViewById(R.id.first_tab), KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(tab.requireView().findViewById<View>(R.id.grid_history).hasFocus())

        // Signed in on another screen, then back: the collection tab joins. Its empty page's button
        // asks the shell for the category tab and leaves the app running.
        var switched = -1
        // Records the index the fragment asks the shell to switch to.
        tab.fragmentCallback = object : FragmentCallback {
            override fun onFocusMenu() {}
            override fun onSwitchTab(index: Int) { switched = index }
        }
        // Signing in with no ids gives an account with an empty collection.
        signInWithCollection()
        // The pause and resume are what make the fragment show the collection tab.
        controller.pause().resume()
        val second = tab.requireView().findViewById<View>(R.id.second_tab)
        assertEquals(View.VISIBLE, second.visibility)
        second.requestFocus()
        waitFor("empty collection") { tab.requireView().findViewById<View>(R.id.fl_empty)?.visibility == View.VISIBLE }
        // The empty page's own action button asks the shell, through the callback, for tab 1 and
        // does not finish the activity.
        tab.requireView().findViewById<View>(R.id.fl_empty).findViewById<View>(R.id.action_button).performClick()
        assertEquals(1, switched)
        assertFalse(activity.isFinishing)
    }
}
