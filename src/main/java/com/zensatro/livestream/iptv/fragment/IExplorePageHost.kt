/*
 * Gives pages the tab bar view that they move focus to; it may be null.
 */
package com.zensatro.livestream.iptv.fragment

import android.view.View

/** A host page whose tab bar its pages give focus to on UP from their top. */
interface IExplorePageHost {
    val tabView: View?
}
