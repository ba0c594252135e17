/*
 * Posts an install event as fire and forget: each call sends one request, swallows any failure and
 * returns nothing.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Reports an install of this device (its fingerprint token and id) as a points event. */
object InstallReporter {
    /**
     * The IO dispatcher runs the request. SupervisorJob keeps one failed launch from cancelling
     * the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun report(token: String, uuid: String, type: Int) {
        val body = ApiClient.toRequestBody(mapOf("type" to type, "token" to token, "uuid" to uuid))
        // The API client is created on each call, inside the coroutine.
        scope.launch { runCatching { ApiClient.create(PointsApi::class.java).reportPoints(body) } }
    }
}
