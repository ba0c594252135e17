/*
 * Declares the contracts between tab pages and their hosts, the listener types of the tab list,
 * and two process-wide holders of focus state. HomeTabHost takes its tab view from BaseFragment's
 * default focus view. An implementer that is not a BaseFragment therefore reports null.
 */
package app.core

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zensatro.livestream.iptv.fragment.IExplorePageHost

/** The parent of a tab page (PageTemplateFragment): its tab view and pager. */
interface TabPageHost : IExplorePageHost {
    /**
     * The default bodies below do nothing, so hosts override only what they handle.
     */
    fun getViewPager(): ViewPager?

    /** The page's "find more" footer was clicked. */
    fun onFooterFindClicked() {}

    /** The page reloads after a failed load; time is when. */
    fun onReload(time: Long) {}
}

/** The home tabs page: its tab list is the tab view its pages give focus back to. */
interface HomeTabHost : TabPageHost {
    override val tabView: View?
        get() = (this as? BaseFragment)?.getDefaultFocusView()

    fun setFirstFrameTime(startTime: Long)

    fun onTabsHidden()
}

/** A tab page that reloads its content when its tab is clicked again. */
fun interface RefreshableTab {
    fun refresh()
}

fun interface TabItemClickListener {
    fun onItemClicked(itemView: View, position: Int, viewHolder: TabItemPresenter.ViewHolder, item: Any?)
}

fun interface TabItemFocusListener {
    fun onItemFocusChanged(itemView: View, viewHolder: TabItemPresenter.ViewHolder, item: Any?, position: Int, hasFocus: Boolean)
}

/**
 * Keys at the tab list's edges, as codes: 0 DOWN on the last tab, 1 UP on the first tab, 2 MENU
 * (refresh the page). True consumes the key.
 */
fun interface TabItemKeyListener {
    fun onSpecialKey(itemView: View, viewHolder: TabItemPresenter.ViewHolder, keyCode: Int): Boolean
}

/** How focus moves on this device: 1 is D-pad focus, the mode of a TV. */
object FocusModeManager {
    /**
     * Returns the object itself, so Java callers can chain getInstance().getMode().
     */
    @JvmStatic
    fun getInstance() = this

    /**
     * A constant: no other mode is ever reported.
     */
    val mode: Int = 1
}

/** A view that should take focus the next time the home tabs get it back, held once. */
object SavedFocusHolder {
    @JvmStatic
    var view: View? = null
}
