package app.core

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.streamflixtv.brave.retreat.R

/**
 * The shell's dialogs on one full-screen layout: an optional title, a message, a focused first
 * button and an optional second one. Back closes it as the second button would, unless a dialog
 * tells Back apart.
 */
abstract class ShellDialog : BaseDialogFragment() {
    protected var messageView: TextView? = null

    protected abstract fun title(): String?
    protected abstract fun message(): String?
    protected abstract fun positiveText(): String

    /** Null for a dialog with one button. */
    protected abstract fun negativeText(): String?
    protected abstract fun onPositive()
    protected open fun onNegative() {}
    protected open fun onBack() = onNegative()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ExitFullScreenDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_shell_confirm, container, false)
        root.findViewById<TextView>(R.id.tv_dialog_title).apply {
            text = title()
            visibility = if (title().isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        messageView = root.findViewById<TextView>(R.id.tv_dialog_message).apply { text = message() }
        val positive = root.findViewById<TextView>(R.id.btn_dialog_positive)
        positive.text = positiveText()
        positive.setOnClickListener {
            dismissAllowingStateLoss()
            onPositive()
        }
        val negative = root.findViewById<TextView>(R.id.btn_dialog_negative)
        negativeText()?.let { label ->
            negative.text = label
            negative.visibility = View.VISIBLE
            negative.setOnClickListener { closeAsNegative() }
        }
        positive.requestFocus()
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK || !isCancelable) return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_UP) {
                dismissAllowingStateLoss()
                onBack()
            }
            true
        }
    }

    override fun onDestroyView() {
        messageView = null
        super.onDestroyView()
    }

    private fun closeAsNegative() {
        dismissAllowingStateLoss()
        onNegative()
    }
}
