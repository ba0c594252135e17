/*
 * Shows a centred ProgressBar as the page loading animation and records itself in the shared
 * Loading.shown slot while shown.
 */
package com.zensatro.livestream.iptv.common.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.core.Loading

/**
 * The page loading animation, running while the view shows. startLoading/stopLoading start and
 * stop the animation only; show/hide also show or hide the view, and the last one shown is what
 * Loading.hide() hides.
 */
class PagLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progress = ProgressBar(context)

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun startLoading() {
        progress.visibility = View.VISIBLE
    }

    fun stopLoading() {
        // INVISIBLE keeps the spinner's space, so the layout does not shift between start and
        // stop.
        progress.visibility = View.INVISIBLE
    }

    fun show() {
        visibility = View.VISIBLE
        startLoading()
        Loading.shown = this
    }

    fun hide() {
        stopLoading()
        visibility = View.GONE
        // Clears the slot only while it still points at this view, so hiding an older view leaves
        // a newer view's registration in place.
        if (Loading.shown === this) Loading.shown = null
    }
}
