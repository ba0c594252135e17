/*
 * Shows a non-cancelable dialog with a fixed message and one button that calls the registered
 * DismissListener and then closes the dialog. newInstance applies the device default dialog theme.
 * onStart then gives the window a transparent background, a width from R.dimen.p_900 and centered
 * placement. Focus is pushed onto the button at creation, start and resume.
 */
package app.core

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zensatro.livestream.iptv.player.R
import androidx.fragment.app.DialogFragment

class TrialEndDialog : DialogFragment() {
    interface DismissListener {
        fun onDismissAction()
    }

    private var openVipButton: Button? = null
    private var messageView: TextView? = null

    /**
     * The listener is held only in this field, so it is not restored if the fragment is recreated;
     * without a listener, a click just dismisses.
     */
    private var listener: DismissListener? = null

    companion object Factory {
        fun newInstance(): TrialEndDialog {
            return TrialEndDialog().apply {
                setStyle(0, android.R.style.Theme_DeviceDefault_Dialog)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_trial_view_end, container, false)
        openVipButton = view.findViewById(R.id.btn_open_vip)
        messageView = view.findViewById(R.id.tv_message)
        // The text is set in code, replacing whatever text the layout gives this view.
        messageView?.text = "试看时间已用完"
        openVipButton?.setOnClickListener {
            listener?.onDismissAction()
            dismiss()
        }
        openVipButton?.requestFocus()
        setCancelable(false)
        return view
    }

    override fun onResume() {
        super.onResume()
        postFocusRequest()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.width = resources.getDimensionPixelSize(R.dimen.p_900)
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            attributes = lp
        }
        postFocusRequest()
    }

    fun setListener(listener: DismissListener) {
        this.listener = listener
    }

    fun postFocusRequest() {
        // The request is posted so the check runs after pending layout, and focus is taken only
        // once the button is actually shown.
        openVipButton?.post {
            if (openVipButton?.isShown == true) {
                openVipButton?.requestFocus()
            }
        }
    }
}
