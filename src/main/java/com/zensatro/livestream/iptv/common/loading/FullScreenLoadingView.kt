/*
 * Drives one overlay through every playback state through a single private show step that sets all
 * children at once, so each public state call fully replaces the one before. The children stack
 * vertically and centred: title, spinner, message, retry. errorShown records whether an error is
 * on screen. It is the only thing hideBuffering consults, and dismiss clears it.
 */
package com.zensatro.livestream.iptv.common.loading

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.streamflixtv.brave.retreat.R

/**
 * Covers the video while it loads or fails: the title, a spinner, an error message and, when asked
 * for, a retry button. While buffering only the spinner shows, over the picture.
 */
class FullScreenLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val title = TextView(context).apply { setTextColor(Color.WHITE) }
    private val progress = ProgressBar(context)
    private val message = TextView(context).apply { setTextColor(Color.WHITE) }
    private val retry = Button(context).apply { setText(R.string.loading_retry) }
    /**
     * Called by the retry button; until a callback is set, a click does nothing.
     */
    private var retryCallback: (() -> Unit)? = null
    private var errorShown = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        listOf(title, progress, message, retry).forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        retry.setOnClickListener { retryCallback?.invoke() }
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setRetryCallback(callback: () -> Unit) {
        retryCallback = callback
    }

    fun showLoading() = show(cover = true, spinner = true, error = null)

    fun showBuffering() = show(cover = false, spinner = true, error = null)

    /** Ends buffering; an error on screen stays. */
    fun hideBuffering() {
        if (!errorShown) dismiss()
    }

    fun showError(text: String?, showRetry: Boolean = false) {
        show(cover = true, spinner = false, error = text)
        // Set after show, which always hides retry, so only this call can reveal it; the
        // string-resource overload never shows it.
        retry.visibility = if (showRetry) View.VISIBLE else View.GONE
        if (showRetry) retry.requestFocus()
    }

    fun showError(@StringRes text: Int) = showError(context.getString(text))

    fun showComplete() = show(cover = true, spinner = false, error = null)

    fun dismiss() {
        errorShown = false
        visibility = View.GONE
    }

    private fun show(cover: Boolean, spinner: Boolean, error: String?) {
        visibility = View.VISIBLE
        // showError with null text counts as no error, so a later hideBuffering still dismisses
        // the overlay.
        errorShown = error != null
        // Buffering keeps the background transparent and hides the title so the picture stays
        // visible; every other state covers it in black.
        setBackgroundColor(if (cover) Color.BLACK else Color.TRANSPARENT)
        title.visibility = if (cover) View.VISIBLE else View.GONE
        progress.visibility = if (spinner) View.VISIBLE else View.GONE
        message.text = error
        message.visibility = if (error != null) View.VISIBLE else View.GONE
        retry.visibility = View.GONE
    }
}
