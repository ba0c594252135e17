/*
 * Two top-level helpers for tests that need a signed-in user. signInAs registers and logs in,
 * returning the email so it can be passed to vipUntil, which sets expiries on StandInBackend and
 * reloads UserInfo into UserManager.
 */
package backend

import app.core.ApiClient
import app.core.UserManager
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import kotlinx.coroutines.runBlocking

/** Registers a new account on the stand-in backend and signs the app in with it, as the login page does. */
fun signInAs(email: String): String {
    val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
    val login = runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), body) }
    UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
    return email
}

/** The backend holds the account's VIP until the given times (seconds; 0 for none), and the app reads its user info again. */
fun vipUntil(email: String, filmExpire: Long, sportExpire: Long = 0) {
    StandInBackendRule.backend().setVipExpiry(email, filmExpire, sportExpire)
    // runBlocking waits for the call, so UserManager already holds the new VIP state when vipUntil
    // returns.
    UserManager.setUserInfo(runBlocking { ApiClient.getApiService2().getUserInfo() }.data as UserInfo)
}
