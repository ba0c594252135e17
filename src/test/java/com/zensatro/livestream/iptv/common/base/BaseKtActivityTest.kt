/*
 * Checks BaseKtActivity's lifecycle contract with a minimal subclass. The four setup hooks run in
 * a fixed order during creation, the view model's loading state drives the loading view's
 * visibility, and a click on the loading view reaches onRetry.
 */
package com.zensatro.livestream.iptv.common.base

import android.os.Looper
import android.view.View
import app.core.BaseViewModel
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseKtActivityTest {

    /**
     * Records each hook's name in call order. initData turns loading on, so the first visibility
     * check has a change to observe.
     */
    class Page : BaseKtActivity(android.R.layout.simple_list_item_1) {
        val hooks = mutableListOf<String>()
        val model = BaseViewModel()
        /**
         * Created lazily and hidden, so a later VISIBLE can only come from the view model.
         */
        val loading by lazy { PagLoadingView(this).apply { visibility = View.GONE } }

        override fun initView() { hooks += "initView" }
        override fun initListener() { hooks += "initListener" }
        override fun observeData() { hooks += "observeData" }
        override fun initData() { hooks += "initData"; model.showLoading() }
        override fun onRetry() { hooks += "onRetry" }
        override fun getViewModel() = model
        override fun getLoadingView() = loading
    }

    @Test
    fun hooksRunInOrderAndTheLoadingViewFollowsTheViewModel() {
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        assertEquals(listOf("initView", "initListener", "observeData", "initData"), page.hooks)
        // The loading state reaches the view through the main looper, so the looper is idled
        // before each visibility check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, page.loading.visibility)
        page.model.hideLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, page.loading.visibility)
        // The last hook recorded must be onRetry, coming from this click.
        page.loading.performClick()
        assertEquals("onRetry", page.hooks.last())
    }
}
