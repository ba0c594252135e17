package com.zensatro.livestream.iptv.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.core.SearchFragment
import app.core.SearchPageHost
import com.zensatro.livestream.iptv.common.base.BaseKtActivity

/**
 * The search screen (route search/main): SearchFragment inside its host page. The screen hands
 * keys to the search page first, as the page expects of its host.
 */
class SearchActivity : BaseKtActivity(R.layout.search_activity) {
    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_search_host) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_search_host, SearchHostFragment()).commitNow()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val host = supportFragmentManager.findFragmentById(R.id.fl_search_host) as? SearchHostFragment
        return host?.search()?.onHandleKeyEvent(event) == true || super.dispatchKeyEvent(event)
    }
}

/**
 * The page that holds SearchFragment. Nothing is above its search bar here, so Up stays on the bar;
 * the empty state's explore button leaves the search for the screen it was opened from.
 */
class SearchHostFragment : Fragment(), SearchPageHost {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fl_search_page }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (search() == null) childFragmentManager.beginTransaction().replace(R.id.fl_search_page, SearchFragment()).commitNow()
    }

    fun search() = childFragmentManager.findFragmentById(R.id.fl_search_page) as? SearchFragment

    override fun onNavigateUp() {}

    override fun onFragmentViewClick(id: Int) {
        if (id == EXPLORE) requireActivity().finish()
    }

    private companion object {
        const val EXPLORE = 0
    }
}
