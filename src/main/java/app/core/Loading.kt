package app.core

import com.zensatro.livestream.iptv.common.loading.PagLoadingView

/** The page loading view last shown, for code that hides it without holding the view. */
object Loading {
    var shown: PagLoadingView? = null

    fun hide() {
        shown?.hide()
    }
}
