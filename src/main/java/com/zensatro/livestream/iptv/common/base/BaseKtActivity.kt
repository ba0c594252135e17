package com.zensatro.livestream.iptv.common.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import app.core.BaseViewModel
import com.zensatro.livestream.iptv.common.loading.PagLoadingView

/**
 * An activity with one layout. onCreate sets the layout, then runs the hooks in this order:
 * initView, initListener, observeData, initData. While the view model from getViewModel is
 * loading, the view from getLoadingView shows; a click on that view calls onRetry.
 */
open class BaseKtActivity(@LayoutRes private val layoutId: Int) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView()
        initListener()
        getLoadingView()?.let { loadingView ->
            loadingView.setOnClickListener { onRetry() }
            getViewModel()?.loading?.observe(this) { if (it) loadingView.show() else loadingView.hide() }
        }
        observeData()
        initData()
    }

    open fun getViewModel(): BaseViewModel? = null

    open fun getLoadingView(): PagLoadingView? = null

    open fun initView() {}

    open fun initListener() {}

    open fun observeData() {}

    open fun initData() {}

    open fun onRetry() {}

    /** Where the page's dialogs are shown. */
    fun dialogFragmentManager(): FragmentManager = supportFragmentManager
}
