/*
 * Shows a full-screen image ad on a key-driven screen, timing it down once per second and closing
 * it on timeout, skip or click-through. The companion's show() packs the settings into arguments,
 * and onCreate reads them back. onCreateView loads the image, and recordImpression starts a
 * self-rescheduling tick on a main-looper Handler that updates the countdown text. Every close
 * path goes through finishAd, which stops the ticks, dismisses the dialog and calls the listener
 * once. The finished flag makes that idempotent, and started makes the impression count at most
 * once.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zensatro.livestream.iptv.common.R
import com.zensatro.livestream.iptv.common.model.bean.UtvAdCreative

class UtvAdImageDialog : BaseDialogFragment() {

    /**
     * clickedThrough is true only when a confirm key closed the ad while the creative was
     * jumpable.
     */
    fun interface AdCloseListener {
        fun onClosed(clickedThrough: Boolean)
    }

    /**
     * These six settings come from the fragment arguments in onCreate; the defaults apply only
     * when the arguments are absent.
     */
    private var slot: String = ""
    private var creative: UtvAdCreative? = null
    private var durationSec: Int = 5
    private var skippable: Boolean = false
    private var skipAfterSec: Int = 0
    private var closeListener: AdCloseListener? = null

    /**
     * The countdown state. remainSec is shown to the user, elapsedSec counts finished ticks, and
     * both change only in tickRunnable.
     */
    private var remainSec: Int = 5
    private var elapsedSec: Int = 0
    private var started: Boolean = false
    private var finished: Boolean = false
    /**
     * Ticks are posted on the main looper, so they run on the UI thread and can touch views
     * directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var skipView: TextView? = null
    private var hintView: TextView? = null

    fun setCloseListener(listener: AdCloseListener) {
        closeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme)
        // Not cancelable, so back and outside taps cannot dismiss the dialog directly; key events
        // go through handleKeyCode instead, which applies the skip rules.
        isCancelable = false
        arguments?.let { args ->
            slot = args.getString("slot", "").orEmpty()
            // The duration is held to at least 1 second, so a value of 0 or less from the caller
            // still gives a one-second ad.
            durationSec = args.getInt("duration", 5).coerceAtLeast(1)
            skippable = args.getBoolean("skippable", false)
            skipAfterSec = args.getInt("skip_after", 0).coerceAtLeast(0)
            @Suppress("DEPRECATION")
            creative = args.getSerializable("creative") as? UtvAdCreative
            // remainSec is reset from the clamped duration so the first text shown matches the
            // real countdown.
            remainSec = durationSec
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_utv_ad_image, container, false)
        val ivAd = root.findViewById<ImageView>(R.id.iv_utv_ad)
        skipView = root.findViewById(R.id.tv_utv_ad_skip)
        hintView = root.findViewById(R.id.tv_utv_ad_hint)

        // The root takes focus so that D-pad and back keys reach its key listener while the ad is
        // on screen.
        root.isFocusableInTouchMode = true
        root.requestFocus()
        // Only ACTION_DOWN is handled, so a key press acts once rather than again on key release.
        root.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            handleKeyCode(keyCode)
        }

        // Fills the texts before the impression starts, so the skip and close labels are never
        // shown empty.
        updateViews()

        val imageUrl = AdManager.getFirstImage(creative)
        // With no usable image, the ad closes without a click-through. The close is posted to the
        // view, so dismissal happens after onCreateView has returned rather than during view
        // creation.
        if (imageUrl.isNullOrBlank()) {
            root.post { finishAd(false) }
            return root
        }

        ImageLoader.load(context, imageUrl, ivAd)
        // The impression is recorded once the image load is requested; the countdown starts here
        // and not in onStart.
        recordImpression()
        return root
    }

    override fun onStart() {
        super.onStart()
        // Keys that reach the dialog window rather than the root view go through the same handler,
        // so both paths apply the same skip rules.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) {
                false
            } else {
                handleKeyCode(keyCode)
            }
        }
    }

    override fun onDestroyView() {
        // Pending ticks are dropped when the view goes away, so none runs against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Every key code returns true, so the dialog consumes all key input. Confirm keys prefer
     * click-through when the creative is jumpable and otherwise act as skip. Back and Escape only
     * skip, and only once canSkip allows it.
     */
    private fun handleKeyCode(keyCode: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                if (AdJumpRouter.isJumpable(creative)) {
                    finishAd(true)
                } else if (canSkip()) {
                    finishAd(false)
                }
                return true
            }

            KeyEvent.KEYCODE_BACK -> {
                if (canSkip()) {
                    finishAd(false)
                }
                return true
            }

            KeyEvent.KEYCODE_ESCAPE -> {
                if (canSkip()) {
                    finishAd(false)
                }
                return true
            }

            else -> return true
        }
    }

    private fun recordImpression() {
        // Runs at most once, and never after the ad has finished. If there is no creative, no
        // impression is marked and no countdown starts.
        if (started || finished) return
        started = true
        val item = creative ?: return
        AdManager.markShown(slot, item)
        // The first tick comes one second after the impression, so elapsedSec counts whole seconds
        // shown.
        handler.postDelayed(tickRunnable, 1000L)
        updateViews()
    }

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Stops if the ad has already closed or the fragment is no longer added, and skips
            // rescheduling in that case.
            if (finished || !isAdded) return
            elapsedSec += 1
            // With durationSec 5, the fifth tick gives elapsedSec 5 and remainSec 0, so the ad
            // closes without a click-through. The clamp keeps remainSec from going negative.
            remainSec = (durationSec - elapsedSec).coerceAtLeast(0)
            updateViews()
            if (remainSec <= 0) {
                finishAd(false)
            } else {
                handler.postDelayed(this, 1000L)
            }
        }
    }

    private fun canSkip(): Boolean {
        // With skipAfterSec 3, skipping is allowed from the third tick onward. With skipAfterSec
        // 0, a skippable ad can be skipped at once.
        return skippable && elapsedSec >= skipAfterSec
    }

    private fun updateViews() {
        val jumpable = AdJumpRouter.isJumpable(creative)
        hintView?.visibility = if (jumpable) View.VISIBLE else View.GONE
        hintView?.text = getString(R.string.utv_ad_jump_hint)

        // While a skip is still pending, the label shows the seconds until skipping is allowed;
        // with skipAfterSec 3 and elapsedSec 1, it shows 2. Otherwise it shows the seconds left in
        // the ad.
        val skipText = when {
            canSkip() -> getString(R.string.utv_ad_skip_now, remainSec)
            skippable && skipAfterSec > elapsedSec -> getString(
                R.string.utv_ad_skip_after,
                skipAfterSec - elapsedSec
            )
            skippable -> getString(R.string.utv_ad_close_after, remainSec)
            else -> getString(R.string.utv_ad_close_after, remainSec)
        }
        skipView?.text = skipText
        skipView?.visibility = View.VISIBLE
    }

    private fun finishAd(clickedThrough: Boolean) {
        // Guards against being called twice, which can happen when a key press and the last tick
        // arrive close together.
        if (finished) return
        finished = true
        handler.removeCallbacksAndMessages(null)
        // The creative is read before dismissing, and a click-through is reported only when a
        // creative exists.
        val item = creative
        // Allowing state loss lets the close succeed even when it runs after the activity has
        // saved its state.
        dismissAllowingStateLoss()
        closeListener?.onClosed(clickedThrough && item != null)
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            slotKey: String,
            durationSec: Int,
            skippable: Boolean,
            skipAfterSec: Int,
            creative: UtvAdCreative,
            listener: AdCloseListener
        ) {
            // If the dialog cannot be shown, the listener is told at once that the ad closed
            // without a click-through, so the caller's flow goes on.
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
                listener.onClosed(false)
                return
            }
            // Any ad dialog already showing under the same tag is dismissed first, so only the
            // newest one stays on screen.
            activity.supportFragmentManager.findFragmentByTag(TAG)?.let { existing ->
                (existing as? UtvAdImageDialog)?.dismissAllowingStateLoss()
            }
            val dialog = UtvAdImageDialog()
            dialog.arguments = Bundle().apply {
                putString("slot", slotKey)
                putInt("duration", durationSec)
                putBoolean("skippable", skippable)
                putInt("skip_after", skipAfterSec)
                putSerializable("creative", creative)
            }
            // The listener is held in a field and not in the arguments.
            dialog.setCloseListener(listener)
            dialog.show(activity.supportFragmentManager, TAG)
        }

        private const val TAG = "UtvAdImageDialog"
    }
}
