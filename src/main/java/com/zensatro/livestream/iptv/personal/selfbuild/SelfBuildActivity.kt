/*
 * Keeps a two-item menu and a content frame in step: focus on a menu item replaces the frame's
 * fragment, and page remembers the shown index so that the same page is not rebuilt. A global
 * focus listener records where focus came from, which onTabFocused uses to tell a real move from
 * focus falling back.
 */
package com.zensatro.livestream.iptv.personal.selfbuild

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.BaseFragment
import app.core.ImportSelfBuildFragment
import app.core.SelfBuildManageFragment
import app.core.SelfBuildViewModel
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.zensatro.livestream.iptv.common.view.NumKeyboardView
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.personal.R

/**
 * The self-built channel screen (route personal/selfBuild): a menu of two pages, import by code
 * and manage, that share one SelfBuildViewModel. Focus moved to a menu item shows its page; the pages
 * hand focus back to the menu through the view model's focus and left events.
 */
class SelfBuildActivity : BaseKtActivity(R.layout.per_activity_self_build) {
    private val viewModel: SelfBuildViewModel by viewModels()
    private lateinit var tabs: List<View>
    /**
     * -1 until the first show, so the show(PAGE_IMPORT) call in initView is never skipped.
     */
    private var page = -1
    private var lastFocus: View? = null
    private var focusFrom: View? = null

    override fun initView() {
        tabs = listOf(findViewById(R.id.tab_import), findViewById(R.id.tab_manage))
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener { old, new ->
            focusFrom = old ?: lastFocus
            lastFocus = new
        }
        tabs.forEachIndexed { index, tab ->
            tab.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onTabFocused(index) }
            // Right on a tab is consumed only when the manage page accepts its initial focus
            // request; otherwise, and on the import page, the key goes on to the normal focus
            // search.
            tab.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                event.action == KeyEvent.ACTION_DOWN && (current() as? SelfBuildManageFragment)?.requestInitialFocus() == true }
        }
        // Left out of the import keypad goes to its menu item (a focus search finds the manage one, which lies nearer).
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive set to false, so it watches only fragments added directly
            // to this activity; it runs for each page view created, and views without num_keyboard
            // are skipped.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                v.findViewById<NumKeyboardView?>(R.id.num_keyboard)?.setOverstepBorderListener { _, _, direction ->
                    direction == TvGridKeys.LEFT && tabs[page].requestFocus() }
            }
        }, false)
        // The import page is built before any tab has focus, so the focus request that follows
        // hits show's same-index check and rebuilds nothing.
        show(PAGE_IMPORT)
        tabs[PAGE_IMPORT].requestFocus()
    }

    override fun observeData() {
        // The empty manage page's button leads to the import page; Left from a page returns to
        // its menu item.
        viewModel.focusEvent().observe(this) { tabs[PAGE_IMPORT].requestFocus() }
        viewModel.leftEvent().observe(this) { tabs[page].requestFocus() }
    }

    /** Back inside a page goes to the page first (the import page keeps it on its keypad). */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (tabs.none { it.hasFocus() } && current()?.onBackPressed() == true) return
        super.onBackPressed()
    }

    /**
     * Focus moved to a tab shows its page. Focus that only falls back to a tab because the page's
     * focused view went away (a list change, the screen closing) goes back into the page instead.
     */
    private fun onTabFocused(index: Int) {
        // A null focusFrom also counts as a real move, because isShown != false is true for null.
        if (focusFrom?.isShown != false) return show(index)
        // Posted so the request runs after the current focus change; the isDestroyed check covers
        // the screen closing before then, and on the import page the cast gives null and nothing
        // happens.
        tabs[index].post { if (!isDestroyed) (current() as? SelfBuildManageFragment)?.requestInitialFocus() }
    }

    private fun current() = supportFragmentManager.findFragmentById(R.id.fl_self_build_content) as? BaseFragment

    private fun show(index: Int) {
        // Stops a page from being replaced by a fresh copy of itself whenever focus returns to its
        // tab.
        if (index == page) return
        page = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        val fragment = if (index == PAGE_IMPORT) ImportSelfBuildFragment() else SelfBuildManageFragment()
        // commitNow makes the new fragment current at once, so current() sees it as soon as show
        // returns.
        supportFragmentManager.beginTransaction().replace(R.id.fl_self_build_content, fragment).commitNow()
    }

    private companion object {
        const val PAGE_IMPORT = 0
    }
}
