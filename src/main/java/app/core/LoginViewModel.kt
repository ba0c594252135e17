/*
 * Every server call except the QR polling goes through request. request shows the loading view,
 * runs the call in viewModelScope, hides the view, and then either hands on the data or shows the
 * server's message as a toast. Password login, registration, reset and QR all end in signIn.
 * signIn stores the session, then fetches the user info (and, for a new account, the points
 * popup), and only then posts loginDataLiveData. The QR flow runs in one cancellable job, so
 * starting or stopping it replaces any poll already running.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zensatro.livestream.iptv.common.bean.RegisterJfDetail
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.TvQrCreateData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.network.kt.ApiCodeResponse
import com.zensatro.livestream.iptv.user.bean.PwdLoginParams
import com.zensatro.livestream.iptv.user.bean.RegisterParams
import com.zensatro.livestream.iptv.user.bean.ResetPwdParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The login page's view model, shared by the page and its two tabs: e-mail check, password login,
 * registration and password reset with an e-mailed code, and the TV QR login. A sign-in is stored in
 * UserManager with the user info, then posted on loginDataLiveData; a registration also posts the
 * points gift it brings on registerDetailLiveData.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * A getter, so each use asks ApiClient for the service again.
     */
    private val api get() = ApiClient.getApiService2()
    private val emailRegistered = MutableLiveData<Boolean>()
    private val sendCodeSuccess = MutableLiveData<Any>()
    val registerDetailLiveData = MutableLiveData<RegisterJfDetail>()
    val loginDataLiveData = MutableLiveData<LoginData?>()
    val qrCodeLiveData = MutableLiveData<TvQrCreateData?>()
    private var qrJob: Job? = null

    fun emailRegisteredData(): LiveData<Boolean> = emailRegistered

    fun sendCodeSuccessData(): LiveData<Any> = sendCodeSuccess

    /**
     * A null response body counts as not registered.
     */
    fun checkEmail(email: String) = request({ api.checkEmailExists(email) }) { emailRegistered.value = it?.exist == true }

    /**
     * Only success is posted, as Unit; failures reach the user through request's toast.
     */
    fun sendVerifyCode(email: String) = request({ api.getEmailCode(email) }) { sendCodeSuccess.value = Unit }

    fun loginByPassword(email: String, pwd: String) =
        request({ api.login(ApiClient.toRequestBody(PwdLoginParams(pwd, email))) }) { signIn(it, email, UserManager.LOGIN_TYPE_ACCOUNT, false) }

    /** Registers an unregistered e-mail (with the inviter's number, 0 for none), else resets the password. */
    fun setPasswordAndLogin(isRegister: Boolean, pwd: String, code: String, email: String, inviteNo: Int) {
        if (isRegister) {
            // Only registration sends the device id, as a header.
            val headers = mapOf("deviceId" to DeviceId.get(AppContextHolder.getAppContext()))
            request({ api.register(headers, ApiClient.toRequestBody(RegisterParams(pwd, email, code, inviteNO = inviteNo))) }) {
                signIn(it, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
            }
        } else {
            request({ api.changePassword(ApiClient.toRequestBody(ResetPwdParams(pwd, email, code))) }) {
                signIn(it, email, UserManager.LOGIN_TYPE_ACCOUNT, false)
            }
        }
    }

    /** A new QR session, then its status every 2 s until the phone confirms it or it expires (then a new one). */
    fun startQrLogin() {
        // Cancelling first keeps at most one QR job polling.
        qrJob?.cancel()
        qrJob = viewModelScope.launch {
            while (isActive) {
                val created = runCatching { api.createTvQrCode() }.getOrNull()?.takeIf { it.isSuccess }?.data
                // A failed creation posts null, and the next line then ends the job, since there
                // is no session to poll.
                qrCodeLiveData.value = created
                val sessionId = created?.sessionId ?: return@launch
                while (isActive) {
                    delay(2000)
                    // A failed or unsuccessful poll is skipped and tried again after the next 2 s.
                    val status = runCatching { api.getTvQrStatus(sessionId) }.getOrNull()?.takeIf { it.isSuccess }?.data ?: continue
                    // Leaving the inner loop makes the outer loop create and post a fresh QR
                    // session.
                    if (status.status == TvQrStatus.EXPIRED) break
                    if (status.status == TvQrStatus.CONFIRMED) {
                        // The QR status supplies the token and the user id; no LoginData comes
                        // from the server here.
                        signIn(LoginData().apply { token = status.token; userId = status.userId }, status.email, UserManager.LOGIN_TYPE_QR, false)
                        return@launch
                    }
                }
            }
        }
    }

    fun stopQrLogin() {
        qrJob?.cancel()
    }

    private fun <T> request(call: suspend () -> ApiCodeResponse<T>, onSuccess: suspend (T?) -> Unit) {
        showLoading()
        viewModelScope.launch {
            val response = runCatching { call() }
            // Runs before either outcome is handled, so the loading view is hidden on failure too.
            hideLoading()
            response.onSuccess {
                if (it.isSuccess) onSuccess(it.data) else ToastUtils.show(it.msg)
            }.onFailure { ToastUtils.show(it.message) }
        }
    }

    private suspend fun signIn(data: LoginData?, email: String?, loginType: Int, registered: Boolean) {
        // A success with no data signs nobody in and posts nothing.
        if (data == null) return
        UserManager.getInstance().login(data, email, loginType, registered)
        // User info is best effort: if it fails, the sign-in still completes.
        runCatching { api.getUserInfo() }.getOrNull()?.takeIf { it.isSuccess }?.data?.let { UserManager.setUserInfo(it as UserInfo) }
        if (registered) {
            val points = ApiClient.create(PointsApi::class.java)
            // The gift is posted before loginDataLiveData, so an observer of the login finds it
            // already set.
            runCatching { points.getPopup() }.getOrNull()?.takeIf { it.isSuccess }?.data?.let { registerDetailLiveData.value = it }
        }
        loginDataLiveData.value = data
    }
}

/** The TV QR session's states as the backend reports them. */
object TvQrStatus {
    /**
     * Only CONFIRMED and EXPIRED change the polling; any other status, WAITING included, keeps it
     * going.
     */
    const val WAITING = 0
    const val CONFIRMED = 2
    const val EXPIRED = 3
}
