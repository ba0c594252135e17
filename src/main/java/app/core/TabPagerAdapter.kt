package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The home tabs' pager: one page per tab fragment. Pages hear setUserVisibleHint as they come and
 * go, which the tab pages act on.
 */
@Suppress("DEPRECATION")
class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<BaseFragment>()

    fun setFragments(list: List<BaseFragment>) {
        fragments.clear()
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
