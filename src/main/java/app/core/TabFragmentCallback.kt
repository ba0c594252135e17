package app.core

/**
 * The callback of a page that switches tabs itself, so it must handle onSwitchTab.
 */
interface TabFragmentCallback : FragmentCallback {
    override fun onSwitchTab(tab: Int)
}
