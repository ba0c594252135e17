/*
 * Runs a local HTTP server that receives search keywords, and encodes how to reach it as a QR
 * bitmap. generateQrCode reuses a running server or starts a fresh one with a new session id. Both
 * forwarders route keywords back through the stored callback, and stopServer clears all of this
 * state.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import com.zensatro.livestream.iptv.search.R
import com.google.gson.Gson
import java.util.UUID

object SearchQrCodeProvider {

    /**
     * Read by both forwarders. It is replaced on each successful generateQrCode call and cleared
     * by stopServer.
     */
    private var keywordCallback: UnaryFunction<in String, Unit>? = null
    private var server: LocalHttpServer? = null
    private var sessionId = ""
    private var port = 28766

    // Starts (or reuses) the local keyword server and returns a QR code telling the phone how to reach it.
    fun generateQrCode(
        context: Context,
        callback: UnaryFunction<in String, Unit>
    ): Bitmap? {
        val localIp = LocalIpResolver.findLocalAddress()
        // Without a local address there is nothing to encode, so null is returned and no server is
        // started or changed.
        if (StringUtils.isEmpty(localIp)) return null
        
        val s = server
        if (s != null && s.isRunning()) {
            keywordCallback = callback
            s.setKeywordHandler(ServerKeywordForwarder)
            return buildQrBitmap(context, localIp, port, sessionId)
        }

        // Any stopped server is discarded, then a new session id and the port 28766 are set before
        // the new server starts.
        stopServer()
        keywordCallback = callback
        sessionId = UUID.randomUUID().toString()
        port = 28766
        
        val newServer = LocalHttpServer(port, sessionId, DefaultKeywordForwarder)
        // If start fails, server stays null and the caller gets null.
        if (!newServer.start()) return null
        server = newServer
        
        return buildQrBitmap(context, localIp, port, sessionId)
    }

    fun stopServer() {
        server?.stop()
        server = null
        sessionId = ""
        keywordCallback = null
    }

    private fun buildQrBitmap(
        context: Context,
        ip: String,
        port: Int,
        sessionId: String
    ): Bitmap {
        val map = mapOf(
            "type" to "tv_search",
            "jiliuTag" to "jiliutag15160707",
            "ip" to ip,
            "port" to port,
            "sessionId" to sessionId
        )

        val json = Gson().toJson(map)
        val size = context.resources.getDimensionPixelSize(R.dimen.p_220)
        return QrBitmapEncoder.encode(json, size)!!
    }

    fun getKeywordCallback() = keywordCallback
}
