/*
 * Shows a full-screen dialog that inflates one fixed layout and adds no behavior or state of its
 * own.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zensatro.livestream.iptv.user.R

class ExchangeSuccessDialog:BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle runs before super.onCreate, which is early enough for the dialog built later to
        // use this theme.
        setStyle(STYLE_NORMAL, R.style.ExitFullScreenDialogTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means any layout_ attributes on the layout's root are
        // ignored.
        return inflater.inflate(R.layout.dialog_exchange_success, null)
    }

}
