/*
 * Drives a small BaseFragment subclass through a real activity under Robolectric. The subclass
 * logs each hook it overrides; the test checks their order on attach, that onFocusComing moves
 * focus onto the default focus view, and that onFocusLeave calls the fragment callback's
 * onFocusMenu.
 */
package app.core

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    class Page : BaseFragment(android.R.layout.simple_list_item_1) {
        val hooks = mutableListOf<String>()

        override fun initView(view: View) { hooks += "initView" }
        override fun observeData() { hooks += "observeData" }
        override fun initData() { hooks += "initData" }
        /**
         * The root is made focusable here so it can take the focus that onFocusComing hands it.
         */
        override fun getDefaultFocusView(): View? = view?.apply { isFocusable = true }
    }

    @Test
    fun hooksRunInOrderAndFocusGoesInAndBackToTheMenu() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = Page()
        var menuFocused = 0
        page.fragmentCallback = object : FragmentCallback {
            override fun onFocusMenu() { menuFocused++ }
        }
        // commitNow creates the fragment and its view before the checks below, so the hooks have
        // already run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        assertEquals(listOf("initView", "observeData", "initData"), page.hooks)
        assertTrue(page.onFocusComing(View.FOCUS_RIGHT))
        assertTrue(page.requireView().isFocused)
        page.onFocusLeave()
        // One leave gives exactly one onFocusMenu call.
        assertEquals(1, menuFocused)
    }
}
