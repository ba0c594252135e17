/*
 * Drives MainActivity under Robolectric and checks what each home tab shows once StandInBackend
 * answers, then clicks or keys through to a started VodActivity. Every screen test starts from
 * openTab and waits with runUntil, which advances the paused main looper 100 ms at a time and
 * sleeps a little real time, because the backend answers from other threads. Tests reach cards
 * through item and bannerCards, read screens with texts, and end by taking the next started intent
 * in openedTitle. The later tests bind presenters and adapters directly, or drive the live index
 * tab's retry timing, its rebuilt view and a home request that outlives its activity.
 */
package app.core

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.BaseGridView
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.RuntimeEnvironment
import com.streamflixtv.brave.retreat.R
import com.zensatro.livestream.iptv.activity.MainActivity
import com.zensatro.livestream.iptv.common.bean.Card
import com.zensatro.livestream.iptv.common.util.LocalPlayHistoryManager
import com.zensatro.livestream.iptv.player.vod.VodActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import backend.StandInBackendRule
import backend.signInAs
import backend.vipUntil
import java.time.Duration

/**
 * The home tabs as MainActivity opens them, against the stand-in backend: the tab pages (tab 1),
 * the new releases, the live index tab (tab 10) and the category tab (tab 2); each ends with a
 * title opened in VodActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land")
class HomePagesTest {
    /**
     * As a rule field it runs around every test, so each one starts with the backend URL set, the
     * client rebuilt and no user signed in.
     */
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // Frames come as the test's time passes: a hint that bounces for as long as it shows
        // would otherwise keep the looper from ever going idle.
        ShadowChoreographer.setPaused(true)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch screen
    }

    /** The setting outlives the test otherwise. */
    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Polls done, letting 100 ms of looper time pass each round and sleeping 10 ms of real time so
     * network threads can deliver. After 15 s of wall-clock time it asserts done once more with
     * what as the message, so a condition that never holds fails instead of hanging.
     */
    private fun runUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(what, done())
    }

    /** Starts the shell, then selects a tab as a launcher intent with main_fragment_index does. */
    private fun openTab(index: Int): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // The first setup already shows tab 1, so only other tabs need the extra. It arrives
        // through newIntent, as when the running shell gets a second launch.
        if (index != 1) main.newIntent(Intent(intent).putExtra("main_fragment_index", index))
        return main.get()
    }

    /**
     * Null when the page has no view yet or lacks that grid, so callers can poll with it before
     * the page is built.
     */
    private fun grid(root: View?, id: Int): BaseGridView? = root?.findViewById(id)

    /** The view of a grid's item once the grid has laid it out. */
    private fun item(grid: BaseGridView, position: Int): View {
        // Scrolling first makes the grid create the holder. A position past the adapter's count
        // never gets one and fails after the timeout, with the grid's size and visibility in the
        // message.
        grid.scrollToPosition(position)
        runUntil("item $position of ${grid.width}x${grid.height} ${grid.isShown}") { grid.findViewHolderForAdapterPosition(position) != null }
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The banner's card row once laid out, looked up anew: the page builds its rows again when its data comes again. */
    private fun bannerCards(rows: BaseGridView): BaseGridView {
        // Looked up on every call rather than kept, because a rebuilt first row holds a new card
        // grid.
        fun current() = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<BaseGridView>(R.id.homereclist)
        rows.scrollToPosition(0)
        // A height above zero means the row has been measured; before that its cards cannot be
        // found by position.
        runUntil("banner cards shown") { (current()?.height ?: 0) > 0 }
        return current()!!
    }

    /**
     * Collects every TextView's text under view depth-first in child order, whether shown or not.
     * A view that is neither a ViewGroup nor a TextView adds nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? android.widget.TextView)?.text?.toString())

    /** A remote key, down then up, as the window gets it: an arrow nothing takes moves focus. */
    private fun key(main: MainActivity, code: Int) {
        val root = main.window.decorView
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        // The down event goes to the window first. Only when no view consumes it and the key is an
        // arrow does focus move by search; CENTER and other keys get no fallback.
        if (!root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != null) {
            root.findFocus()?.focusSearch(direction)?.requestFocus(direction)
        }
        // The up event is sent whatever the down did. Then 300 ms of looper time lets focus
        // changes and clicks run.
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun openedTitle(main: MainActivity): Intent {
        // Takes and removes the latest started intent, so each call sees only what was started
        // since the previous call. It fails when nothing, or another activity, was started.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(VodActivity::class.java.name, started?.component?.className)
        return started
    }

    @Test
    fun tabPageShowsBannerAndRowsAndACardOpensTheTitle() {
        val main = openTab(1)
        val home = main.homeFragment as HomePageLeftTabFragment
        // home.tabs fills only when the tab request returns; four is the count StandInBackend
        // serves here.
        runUntil("tabs") { home.tabs.size == 4 }
        assertEquals("新片上线", home.tabs[0].name)
        // The first catalogue tab: its page shows the banners, then its groups.
        item(home.tabListView, 1).performClick()
        val page = home.tabFragments[1] as Fragment
        // Position 0 of the page grid is the banner row that bannerCards reads, and the groups
        // follow it, so position 2 below is a group row.
        runUntil("rows") { (grid(page.view, R.id.page_template1)?.adapter?.itemCount ?: 0) >= 4 }
        val rows = grid(page.view, R.id.page_template1)!!
        // The banner's title text appears only once its data is bound.
        runUntil("banner") { texts(rows).contains("流浪星球") }
        // The banner's card row and the group rows are as tall as their cards.
        val bannerCards = bannerCards(rows)
        // A card's image comes from the backend.
        val poster = item(bannerCards, 1).findViewById<ImageView>(R.id.mImagePic)
        // The image loads asynchronously from the backend's URL; polling waits until the view
        // holds a BitmapDrawable with a bitmap.
        runUntil("poster loaded") { (poster.drawable as? BitmapDrawable)?.bitmap != null }
        item(bannerCards, 1).performClick()
        // The started intent carries the card's id as the long extra cid.
        assertEquals(201L, openedTitle(main).getLongExtra("cid", 0))
        // A group row's item view is itself a card grid, hence the cast. Its height stays zero
        // until it is laid out.
        val row = item(rows, 2) as BaseGridView
        runUntil("row shown") { row.height > 0 }
        item(row, 0).performClick()
        assertEquals(102L, openedTitle(main).getLongExtra("cid", 0))
    }

    /** On the TV screen (960x540 dp) a page's banner header is taller than the page: a focused card of its row still shows whole. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    fun aFocusedCardOfTheBannerRowShowsWhole() {
        val main = openTab(1)
        val home = main.homeFragment as HomePageLeftTabFragment
        runUntil("tabs") { home.tabs.size == 4 }
        item(home.tabListView, 2).performClick()
        val page = home.tabFragments[2] as Fragment
        runUntil("rows") { (grid(page.view, R.id.page_template1)?.adapter?.itemCount ?: 0) >= 2 }
        val rows = grid(page.view, R.id.page_template1)!!
        val cards = bannerCards(rows)
        val card = item(cards, 0)
        // Focusing the card makes the leanback grids scroll it toward view over several frames.
        card.requestFocus()
        val inPage = Rect()
        // The card's rect is mapped into the page grid's coordinates anew on each poll, because
        // the scroll is still moving. The card counts as whole when its top is at or below 0 and
        // its bottom is within the grid's height.
        runUntil("card within the page") {
            card.getDrawingRect(inPage)
            rows.offsetDescendantRectToMyCoords(card, inPage)
            inPage.top >= 0 && inPage.bottom <= rows.height
        }
    }

    @Test
    fun newReleasesPageAMonthAndOpenATitle() {
        val main = openTab(1)
        val home = main.homeFragment as HomePageLeftTabFragment
        runUntil("tabs") { home.tabs.size == 4 }
        val releases = home.tabFragments[0] as Fragment
        // Exactly two months are expected, each one a row of the page grid.
        runUntil("months") { (grid(releases.view, R.id.page_template1)?.adapter?.itemCount ?: 0) == 2 }
        val month = item(grid(releases.view, R.id.page_template1)!!, 0)
        // The row shows the month and the year as separate texts, cut from the month key as the
        // TabDataUtils helpers do.
        assertTrue(texts(month).containsAll(listOf("12", "2026年")))
        val cards = month.findViewById<BaseGridView>(R.id.homereclist)
        // The first page fills seven items, the last of them the card that loads more.
        runUntil("first page") { cards.adapter?.itemCount == 7 && cards.height > 0 }
        // The last card loads the month's next page into the same row.
        item(cards, 6).performClick()
        // The count is still seven after the next page, but every item is now a title card: the
        // earlier last card's label is gone.
        runUntil("next page") { cards.adapter?.itemCount == 7 && texts(cards).none { it == "更多" } }
        item(cards, 0).performClick()
        assertEquals(203L, openedTitle(main).getLongExtra("cid", 0))
        // The next month, further down, shows its cards too.
        val november = item(grid(releases.view, R.id.page_template1)!!, 1).findViewById<BaseGridView>(R.id.homereclist)
        // This row is checked by one of its titles rather than by a count.
        runUntil("month 11 cards shown") { november.height > 0 && texts(november).contains("长安夜话") }
    }

    @Test
    fun liveIndexShowsHistoryTheVipTipAndRecommendations() {
        // History is written before the tab opens, so the index's first load finds one film entry.
        // Its 3 and 12 come back in the item's text below.
        LocalPlayHistoryManager.getInstance().addVodHistory("101", "流浪星球", "", 3, 12)
        val main = openTab(10)
        val index = main.liveFragment
        runUntil("history") { (grid(index.view, R.id.index_home_vod_list)?.adapter?.itemCount ?: 0) == 1 }
        assertTrue(texts(item(grid(index.view, R.id.index_home_vod_list)!!, 0)).contains("第3集/共12集"))
        // Not a VIP and not a self-built channel: the tip stands in for the preview.
        assertEquals(View.VISIBLE, index.requireView().findViewById<View>(R.id.index_home_live_vip_tip).visibility)
        val area3 = grid(index.view, R.id.index_home_area3_list)!!
        // Cards are counted both in the adapter and as laid-out children, because the click below
        // needs a child view.
        runUntil("recommendations") { (area3.adapter?.itemCount ?: 0) > 0 && area3.childCount > 0 }
        // Each part gets its share of the page: the recommendations row is as tall as its cards.
        val preview = index.requireView().findViewById<View>(R.id.index_home_live_player_container)
        // The row is settled once its height equals its first card's, with the preview and the
        // history list also given a height.
        runUntil("parts laid out") {
            preview.height > 0 && grid(index.view, R.id.index_home_vod_list)!!.height > 0 && area3.height == area3.getChildAt(0).height
        }
        area3.getChildAt(0).performClick()
        // The started intent's key_from names the area the click came from.
        assertEquals("首页区域3", openedTitle(main).getStringExtra("key_from"))
    }

    @Test
    fun liveIndexWithoutHistoryLeftFromThePreviewReachesExploreMoreWhichGoesHome() {
        val main = openTab(10)
        val root = main.liveFragment.requireView()
        val preview = root.findViewById<View>(R.id.index_home_live_player_container)
        // With no history the empty view shows, and focus starts on the live preview.
        runUntil("preview focused over the empty history") { preview.isFocused && root.findViewById<View>(R.id.index_home_vod_empty).isShown }
        // The fragment routes keys by the activity's current focus, which Robolectric keeps only when told.
        shadowOf(main).setCurrentFocus(preview)
        // LEFT is not consumed by a child, so either the fragment's key handling or the fallback
        // search moves focus; the assert checks that it lands on the explore button.
        key(main, KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(root.findViewById<View>(R.id.index_home_vod_empty_btn_explore).isFocused)
        key(main, KeyEvent.KEYCODE_DPAD_CENTER)
        // Compared by identity: the shell's current fragment must be the very homeFragment
        // instance.
        runUntil("home tab") { main.currentFragment === main.homeFragment }
    }

    /** A label shows its titles and is marked as shown; UP from the titles' top row goes back to the labels; a title opens. */
    @Test
    fun categoryLabelsFilterTheTitlesAndAreReachedFromThem() {
        val main = openTab(2)
        val category = main.categoryFragment
        val labels = grid(category.view, R.id.category_labels)!!
        val titles = grid(category.view, R.id.category_titles)!!
        // The first label starts activated. Seven title views are shown before any filter.
        runUntil("labels and titles") { labels.childCount > 2 && titles.childCount == 7 }
        val all = labels.getChildAt(0)
        // The label is found by its only text, not by its position.
        val mystery = (0 until labels.childCount).map { labels.getChildAt(it) }.first { texts(it) == listOf("悬疑") }
        assertTrue(all.isActivated)
        mystery.requestFocus()
        key(main, KeyEvent.KEYCODE_DPAD_CENTER)
        // Both the adapter and the laid-out children must drop to two before the texts are read.
        runUntil("filtered") { titles.adapter?.itemCount == 2 && titles.childCount == 2 }
        assertTrue("titles shown under the labels", titles.height > 0)
        // Intersecting with the three known titles ignores any other text on the cards: two must
        // remain and the third must be gone.
        assertEquals(setOf("长安夜话", "雾都侦探"), (0 until titles.childCount).flatMap { texts(titles.getChildAt(it)) }.toSet().intersect(setOf("长安夜话", "雾都侦探", "流浪星球")))
        assertTrue(mystery.isActivated)
        assertFalse(all.isActivated)
        // DOWN from the activated label moves into the titles grid, and UP from its top row
        // returns to that same label.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(titles.hasFocus())
        key(main, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(mystery.isFocused)
        // Focused, shown and other labels each draw a different background.
        val other = labels.getChildAt(1)
        // background.current is the drawable the background draws for the view's present state, so
        // distinct instances show distinct looks.
        val focusedLook = mystery.background.current
        // LEFT moves focus to the label at position 1, leaving the clicked label activated but
        // unfocused.
        key(main, KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(other.isFocused)
        assertNotSame(focusedLook, mystery.background.current)
        assertNotSame(focusedLook, all.background.current)
        assertNotSame(mystery.background.current, all.background.current)
        // Any title opens VodActivity; openedTitle asserts the class.
        titles.getChildAt(0).performClick()
        openedTitle(main)
    }

    // The banner header, the card presenters and the new-releases month row, bound as their grids bind
    // them; the home tabs' request answered after the screen is gone.

    @Test
    fun aLiveCardWithAnImageKeepsNoNameFromTheCardItLastShowed() {
        // One holder is bound twice, as a grid reuses holders. Once the second card has an image,
        // the first card's name must not carry over.
        val presenter = LiveCardPresenter()
        val holder = presenter.onCreateViewHolder(android.widget.FrameLayout(RuntimeEnvironment.getApplication()))
        presenter.onBindViewHolder(holder, Card().apply { name = "CCTV1" })
        assertEquals("CCTV1", holder.binding.tvName.text.toString())
        presenter.onBindViewHolder(holder, Card().apply { name = "CCTV5"; img = StandInBackendRule.backend().url() + "logo.png" })
        assertEquals("", holder.binding.tvName.text.toString())
    }

    @Test
    fun aBannerHeaderWithoutBannersBindsAndItsButtonOpensNothing() {
        val clicked = mutableListOf<Any?>()
        val presenter = HomeHeaderPresenter()
        // Both dependencies before the callback are null; only what the click callback receives is
        // checked.
        presenter.setDependencies(null, null) { clicked.add(it) }
        val parent = android.widget.FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        val holder = presenter.onCreateViewHolder(parent) as HomeHeaderPresenter.BannerViewHolder
        // Bound first with a fresh header whose list keeps its default, then with an explicit
        // empty list. Neither click may reach the callback.
        presenter.onBindViewHolder(holder, com.zensatro.livestream.iptv.entity.HomeHeaderType())
        holder.playLayer.performClick()
        presenter.onBindViewHolder(holder, com.zensatro.livestream.iptv.entity.HomeHeaderType().apply { headerDataList = emptyList() })
        holder.playLayer.performClick()
        assertTrue(clicked.isEmpty())
    }

    @Test
    fun aMonthRowBoundAgainAfterItsUnbindStillOpensAndPages() {
        val clicked = mutableListOf<Any?>()
        // Only the click callback records anything; the paging callback does nothing and the other
        // two arguments are null.
        val presenter = MonthReleaseAdapter(null, { clicked.add(it) }, {}, null)
        val holder = presenter.onCreateViewHolder(android.widget.FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get()))
        val month = NewReleasesMonth("2026年-12", 1, 6, 7, true, mutableListOf(
            com.zensatro.livestream.iptv.common.model.bean.NewReleaseItem(id = 203, name = "山河岁月")))
        // Bound, unbound and bound again, as a recycled row is, with a month holding one item of
        // id 203.
        presenter.onBindViewHolder(holder, month)
        presenter.onUnbindViewHolder(holder)
        presenter.onBindViewHolder(holder, month)
        // The play button opens the month's card. clicked.single fails if the rebinding left more
        // than one click delivered.
        holder.view.findViewById<View>(R.id.btnplay_layer).performClick()
        assertEquals(203L, (clicked.single() as com.zensatro.livestream.iptv.common.bean.Card).id)
        // Left from the row's first card goes back to the button.
        val cards = holder.view.findViewById<BaseGridView>(R.id.homereclist)
        // The key goes straight to the card grid, not through the window, so it is the grid's own
        // handling that must move focus to the button.
        cards.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(holder.view.findViewById<View>(R.id.btnplay_layer).isFocused)
    }

    @Test
    fun theHomeTabsFailingAfterTheShellIsGoneAreDropped() {
        // The cache is emptied, so the shell has no tabs to show until its request answers.
        core.HomeCache.getInstance().setTabs(null)
        // A backend that takes the connection and answers only once the shell is gone, with a reset.
        val silent = java.net.ServerSocket(0)
        System.setProperty("api.base.url", "http://127.0.0.1:${silent.localPort}/")
        // The client is rebuilt so the new base URL takes effect.
        ApiClient.reset()
        val shell = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup()
        // The activity is gone before any answer. Closing the socket afterwards fails the pending
        // request.
        shell.pause().stop().destroy()
        silent.close()
        // Thirty rounds of 50 ms real time and 100 ms looper time let the failure's callback reach
        // the main thread.
        repeat(30) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // A late answer must not have added the home fragment to the destroyed shell.
        assertFalse(shell.get().homeFragment.isAdded)
    }

    /** A VIP's last channel is no longer in the list: the preview asks for it again once, not every 2 s, and nothing while another tab shows. */
    @Test
    fun liveIndexPreviewOfAMissingChannelIsAskedForOnceMoreAndNotWhileHidden() {
        // Film VIP for one hour from now, in seconds; sport VIP keeps vipUntil's default of none.
        vipUntil(signInAs("preview@example.com"), System.currentTimeMillis() / 1000 + 3600)
        // A live history entry whose channel the backend's list lacks.
        LocalPlayHistoryManager.getInstance().addLiveHistory("9999", "停播频道", "", "")
        // Counts the index fragment's log lines that report the channel invalid.
        fun invalids() = ShadowLog.getLogsForTag("IndexHomeFragment").count { it.msg.startsWith("onShowChannelInvalid") }
        // Advances looper time only, in ten 100 ms steps per second, with no real-time sleep.
        fun later(seconds: Int) = repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val main = openTab(10)
        runUntil("channel reported invalid") { invalids() > 0 }
        later(6)
        // The count is taken six seconds after the first report. Six more seconds must add
        // nothing, where a repeat every 2 s would add three.
        val asked = invalids()
        later(6)
        assertEquals(asked, invalids())

        // Shown again, it asks anew; another tab picked at once: nothing more is asked.
        main.switchFragment(1)
        main.switchFragment(10)
        runUntil("asked anew") { invalids() > asked }
        // Switched away right after the new report: three more seconds while hidden must add none.
        main.switchFragment(1)
        val hidden = invalids()
        later(3)
        assertEquals(hidden, invalids())
    }

    /** The tab's view made again (the fragment kept) loads its history again. */
    @Test
    fun liveIndexViewMadeAgainLoadsAgain() {
        LocalPlayHistoryManager.getInstance().addVodHistory("101", "流浪星球", "", 3, 12)
        val main = openTab(10)
        val index = main.liveFragment
        runUntil("history") { (grid(index.view, R.id.index_home_vod_list)?.adapter?.itemCount ?: 0) == 1 }
        // commitNow runs each transaction at once. Detaching destroys the view but keeps the
        // fragment; attaching builds a new view, which must load the history again.
        main.supportFragmentManager.beginTransaction().detach(index).commitNow()
        main.supportFragmentManager.beginTransaction().attach(index).commitNow()
        runUntil("history again") { (grid(index.view, R.id.index_home_vod_list)?.adapter?.itemCount ?: 0) == 1 }
    }
}
