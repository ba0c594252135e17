/*
 * Calls a page makes to its shell; only onFocusMenu must be implemented, since onSwitchTab does
 * nothing by default.
 */
package app.core

/**
 * How a page of the main screen talks to it: hand focus back to the left menu, or ask for
 * another tab.
 */
interface FragmentCallback {
    fun onFocusMenu()

    fun onSwitchTab(tab: Int) {}
}
