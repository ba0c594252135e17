/*
 * Screen where a six-digit code is typed on an on-screen number keyboard and imported through
 * SelfBuildViewModel. A full code goes to verifyCode. When addState emits, the code is either
 * imported at once or imported only after a reset dialog is confirmed, and importResult then shows
 * the outcome. Each outcome and each confirmed reset is sent to AnalyticsTracker as an import_page
 * event, with the entered code as channel_id.
 */
package app.core

import android.util.ArrayMap
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zensatro.livestream.iptv.personal.R
import com.zensatro.livestream.iptv.personal.databinding.PerFragmentSelfBuildImportBinding

class ImportSelfBuildFragment : BaseFragment(R.layout.per_fragment_self_build_import) {

    companion object {
        
        // Shows the import outcome: a toast on success, a short-lived error text on failure.
        fun showImportResult(fg: ImportSelfBuildFragment, message: String?) {
            // A null or empty message means success. Both branches report before calling reset, so
            // channel_id is read from the code as entered.
            val hasError = !message.isNullOrEmpty()
            fg.binding.tvErrorTip.setVisible(hasError)
            if (hasError) {
                fg.reportImportResult(false, fg.binding.codeView.text)
                fg.binding.codeView.reset()
                fg.binding.tvErrorTip.setText(message ?: fg.getString(R.string.per_import_self_build_error))
                // The error text hides itself after 1000 ms.
                fg.binding.tvErrorTip.postDelayed({ hideErrorTip(fg) }, 1000L)
            } else {
                fg.reportImportResult(true, fg.binding.codeView.text)
                fg.binding.codeView.reset()
                ToastUtils.show(fg.getString(R.string.self_import_success_tips))
            }
        }

        private fun hideErrorTip(fg: ImportSelfBuildFragment) {
            fg.binding.tvErrorTip.setVisible(false)
        }

        /**
         * True leads to the reset confirmation dialog, and false imports the code at once.
         */
        private fun onAddStateChanged(fg: ImportSelfBuildFragment, isImported: Boolean) {
            if (isImported) {
                fg.showResetDialog()
            } else {
                fg.viewModel.importCode(fg.binding.codeView.text)
            }
        }

    }

    private val viewModel: SelfBuildViewModel by viewModels()

    /**
     * Bound lazily to the fragment's root view through requireView, so it must only be used once
     * that view exists.
     */
    private val binding: PerFragmentSelfBuildImportBinding by viewBinding { _: Fragment ->
        PerFragmentSelfBuildImportBinding.bind(requireView())
    }


    override fun initView(view: View) {
        binding.numKeyboard.deleteCallback = {
            binding.codeView.deleteLast()
        }
        binding.numKeyboard.sureCallback = {
            submitCode()
        }
        binding.numKeyboard.inputCallback = {
            binding.codeView.setNum(it)
        }
        // Typing the sixth character submits automatically. The sure key also submits and shows a
        // hint when the code is short.
        binding.codeView.setTextChangeListener {
            if (!it.isNullOrEmpty() && it.length == 6) submitCode()
        }
    }

    override fun observeData() {
        viewModel.importResult().observe(this) { showImportResult(this, it) }
        viewModel.addState().observe(this) { onAddStateChanged(this, it) }
    }

    /**
     * Always returns true, after moving the keyboard selection back to position 0 and focusing it.
     */
    override fun onBackPressed(): Boolean {
        binding.numKeyboard.setSelectedPosition(0)
        binding.numKeyboard.requestFocus()
        return true
    }

    /**
     * A code under six characters only shows a toast; otherwise verification starts.
     */
    private fun submitCode() {
        val code = binding.codeView.text
        if (code.length < 6) {
            ToastUtils.show(getString(R.string.please_input_6code))
        } else {
            viewModel.verifyCode(binding.codeView.text)
        }
    }

    private fun reportImportResult(isSuccess: Boolean, channelId: String) {
        val params = ArrayMap<String, Any>()
        params["result_type"] = if (isSuccess) "成功" else "失败"
        params["channel_id"] = channelId
        AnalyticsTracker.track("import_page", params)
    }

    /**
     * Confirming imports the current code and tracks an update event, and cancelling does nothing.
     * The dialog is attached to childFragmentManager.
     */
    private fun showResetDialog() {
        val dialog = CommonTipsDialog.create()
        dialog.setTitle(ResourceUtils.getString(R.string.sure_reset_self_build))
        dialog.setSureText(ResourceUtils.getString(R.string.sure))
        dialog.setCancelText(ResourceUtils.getString(R.string.cancel))
        dialog.setListener(object : CommonTipsDialog.Listener {
            override fun onConfirm() {
                viewModel.importCode(binding.codeView.text)
                val params = ArrayMap<String, Any>()
                params["result_type"] = "更新"
                params["channel_id"] = binding.codeView.text
                AnalyticsTracker.track("import_page", params)
            }

            override fun onCancel() {
            }
        })
        dialog.show(childFragmentManager, "CommonTipsDialog")
    }
}
