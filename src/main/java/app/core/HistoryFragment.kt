/*
 * Hosts the history pages as child fragments under two tab views and swaps the page in place when
 * a tab gains focus. The page list is rebuilt on each resume from the sign-in state. Each page
 * then gets a listener that sends Up back to its own tab and any other leave to the menu. show
 * returns at once for the current index, so focusing a tab again never recreates its page.
 */
package app.core

import android.view.KeyEvent
import android.view.View
import com.zensatro.livestream.iptv.personal.R

/**
 * The main screen's history tab: the watch-history pages of HistoryActivity under two tabs (the
 * second, the collection, only for signed-in users). Focus on a tab shows its page; Down enters the
 * page, Up from the page returns to its tab, Left leaves for the menu.
 */
class HistoryFragment : BaseFragment(R.layout.per_fragment_history) {
    private lateinit var tabs: List<View>
    private val pages = mutableListOf<HistoryFragmentContract>()
    /**
     * Index of the page shown. It is -1 until the first show, which makes choosePages fall back to
     * page 0.
     */
    private var page = -1

    override fun initView(view: View) {
        tabs = listOf<View>(view.findViewById(R.id.first_tab), view.findViewById(R.id.second_tab))
        tabs.forEachIndexed { index, tab ->
            tab.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) show(index) }
            tab.setOnKeyListener { _, keyCode, event -> event.action == KeyEvent.ACTION_DOWN && onTabKey(index, keyCode) }
        }
    }

    /** Chooses the pages; the shell builds the tab once, so each return to it follows a sign-in or out made meanwhile. */
    override fun onResume() {
        super.onResume()
        choosePages()
    }

    private fun choosePages() {
        val signedIn = !UserManager.getInstance().isGuest()
        if (pages.isEmpty()) pages.add(PrimaryHistoryFragment())
        if (signedIn && pages.size == 1) pages.add(SecondaryHistoryFragment())
        // Signing out drops the collection page. If that page was shown, page 1 is now out of
        // range and the next lines show page 0.
        if (!signedIn && pages.size > 1) pages.removeAt(1)
        // The listeners are set again on each resume, so a newly added page gets one too;
        // direction 1 is Up.
        pages.forEach { it.setListener { index, direction, _ -> if (direction == 1) tabs[index].requestFocus() else onFocusLeave() } }
        tabs[1].setVisible(signedIn)
        if (page !in pages.indices) show(0)
    }

    private fun onTabKey(index: Int, keyCode: Int): Boolean = when (keyCode) {
        // Down is always consumed, even when focusContent finds nothing to focus.
        KeyEvent.KEYCODE_DPAD_DOWN -> true.also { pages[index].focusContent() }
        // Left leaves only from the first tab. On the second tab it is not consumed and normal
        // focus movement handles it.
        KeyEvent.KEYCODE_DPAD_LEFT -> (index == 0).also { if (it) onFocusLeave() }
        else -> false
    }

    override fun getDefaultFocusView(): View? = tabs.getOrNull(page)

    private fun show(index: Int) {
        if (index == page) return
        page = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        // commitNow applies the swap before show returns.
        childFragmentManager.beginTransaction().replace(R.id.fl_history_page, pages[index]).commitNow()
    }
}
