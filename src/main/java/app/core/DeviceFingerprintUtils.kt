/*
 * Hashes the device id and build fields with SHA-256 into a 64-character lowercase hex token. The
 * token is computed in init, or lazily on the first getToken, and then kept for the life of the
 * process.
 */
package app.core

import android.content.Context
import android.os.Build
import java.security.MessageDigest

/**
 * A fingerprint of this device (its id and hardware), reported with install and old-user events.
 */
object DeviceFingerprintUtils {
    @Volatile
    private var token: String? = null

    @JvmStatic
    fun init(context: Context) {
        val source = DeviceId.get(context) + Build.MANUFACTURER + Build.BRAND + Build.MODEL + Build.HARDWARE
        val digest = MessageDigest.getInstance("SHA-256").digest(source.toByteArray())
        token = digest.joinToString("") { "%02x".format(it) }
    }

    fun getToken(callback: (String) -> Unit) {
        if (token == null) init(AppContextHolder.getAppContext())
        // The callback runs at once, on the caller's thread.
        callback(token!!)
    }
}
