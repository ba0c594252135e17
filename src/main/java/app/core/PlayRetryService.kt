/*
 * A one-method service interface, plus one implementation that answers from the device's
 * connectivity.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether a title whose line failed may be played again from the same address before the next
 * line is tried (TheRouter service).
 */
interface PlayRetryService {
    fun canRetry(): Boolean
}

/** Retries while the device is online; offline, a retry would fail the same way. */
class OnlineRetryService(private val context: Context) : PlayRetryService {
    override fun canRetry(): Boolean {
        // Reads the active network on every call; with no network at all the answer is false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
