/*
 * Groups the points network calls in a companion, all launched on one main-thread scope so that
 * callbacks can touch views. Each call fails soft: an exception or an unsuccessful answer gives 0
 * or null rather than an error. A report is fire and forget.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The points (jf) account: the balance, the points reports and the invite share link, over
 * PointsApi and the invite list. Callbacks run on the main thread; a failed call gives 0 or null.
 */
class JfManager {
    companion object {
        /**
         * SupervisorJob keeps a failed launch from cancelling the scope. Nothing cancels this
         * scope, so callbacks still run after the caller is gone.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val pointsApi by lazy { ApiClient.create(PointsApi::class.java) }

        /** The signed-in user's points balance. */
        fun fetchJfNum(callback: (Int) -> Unit) {
            scope.launch {
                val points = runCatching { pointsApi.getMinePoints() }.getOrNull()
                // A missing points value counts as 0, the same as a failure.
                callback(if (points?.isSuccess == true) points.data?.points ?: 0 else 0)
            }
        }

        /** Reports a points event of the given type for the account the token signs in. */
        fun report(type: Int, token: String?) {
            // A null token is sent as empty text.
            val body = ApiClient.toRequestBody(mapOf("type" to type, "token" to (token ?: "")))
            scope.launch { runCatching { pointsApi.reportPoints(body) } }
        }

        /** The link a friend registers through: it carries the user's invite number. */
        fun requestShareLink(callback: (String?) -> Unit) {
            scope.launch {
                val invites = runCatching {
                    ApiClient.getApiService2().getInviteUsers(VipManager.instance.userAccount)
                }.getOrNull()
                // A failed call, a missing number or 0 all give 0, which means no link.
                val inviteNo = if (invites?.isSuccess == true) invites.data?.inviteNO ?: 0 else 0
                // With inviteNo 1234, the path invite?inviteNo=1234 goes through ApiClient.url.
                callback(if (inviteNo > 0) ApiClient.url("invite?inviteNo=$inviteNo") else null)
            }
        }
    }
}
