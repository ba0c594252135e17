/*
 * Shows the view model's login session as a QR image. It falls back to an error drawable when the
 * session or its URL is missing or cannot be encoded. startQrLogin and stopQrLogin are paired with
 * resume and pause, so the view model's login work runs only while the page is in front.
 */
package app.core

import android.view.View
import android.widget.ImageView
import com.zensatro.livestream.iptv.user.R

/**
 * The login page's first tab: a QR of a login session for a signed-in phone to confirm; the page
 * asks the backend for the session's state until it is confirmed, then the TV is signed in.
 */
class QrLoginFragment : BaseViewModelFragment<LoginViewModel>(R.layout.fragment_qr_login) {
    private var qrImage: ImageView? = null

    override fun initView(view: View) {
        qrImage = view.findViewById(R.id.iv_qr_code)
    }

    override fun observeData() {
        // Observed with the view's lifecycle owner, so updates stop once the view is destroyed.
        viewModel.qrCodeLiveData.observe(viewLifecycleOwner) { session ->
            val bitmap = QrBitmapEncoder.encode(session?.url)
            if (bitmap == null) qrImage?.setImageResource(R.drawable.ic_common_qr_code_load_error) else qrImage?.setImageBitmap(bitmap)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.startQrLogin()
    }

    override fun onPause() {
        viewModel.stopQrLogin()
        super.onPause()
    }
}
