/*
 * Encodes the link from the intent into a QR bitmap and shows the same link as text beside it.
 */
package com.zensatro.livestream.iptv.user.gift

import android.widget.ImageView
import android.widget.TextView
import app.core.QrBitmapEncoder
import com.zensatro.livestream.iptv.common.base.BaseKtActivity
import com.zensatro.livestream.iptv.user.R

/** A QR of the link it is given (route user/jfQrCode, extra user/jfQrCodeUrl): the invite link to scan. */
class JfQrCodeActivity : BaseKtActivity(R.layout.activity_jf_qr_code) {
    override fun initView() {
        // The extra key is a route-style string; when it is missing the null read here goes
        // unchanged to both the encoder and the text view.
        val link = intent.getStringExtra("user/jfQrCodeUrl")
        findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(QrBitmapEncoder.encode(link))
        findViewById<TextView>(R.id.tv_link).text = link
    }
}
