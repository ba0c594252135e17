/*
 * Checks LoginActivity's sign-in paths against StandInBackendRule's backend. A new e-mail gets the
 * set-password form and registers with the code the backend mailed. A known e-mail signs in by
 * password. A TV QR session is confirmed by a plain HTTP call acting as the phone. The register
 * form's local checks are tried one by one. enterEmail opens the account tab and submits an
 * address, after which the page shows either the register form or the password form, and runUntil
 * pumps the main looper while network answers arrive.
 */
package com.zensatro.livestream.iptv.user.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.core.ApiClient
import app.core.LoginViewModel
import app.core.UserManager
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.gift.GiftsJfActivity
import com.zensatro.livestream.iptv.user.jhm.ActivationCodeActivity
import com.zensatro.livestream.iptv.user.widget.LoginSetPwdView
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import java.time.Duration

/** The login page against the stand-in backend: register with the mailed code, password login, QR login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * Polls until the condition holds or ms of wall time pass, advancing the main looper 50 ms and
     * sleeping 10 ms per round so network threads can answer. A timeout returns silently.
     */
    private fun runUntil(ms: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun type(activity: LoginActivity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    /** The account tab, with the e-mail typed and sent on. */
    private fun enterEmail(email: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The looper is idled after the tab click so the switch has taken effect before the e-mail
        // is typed.
        activity.findViewById<View>(R.id.tab_second).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        type(activity, R.id.edit_email, email)
        // Returns right after the click; each test waits for whichever form the answer shows.
        activity.findViewById<View>(R.id.btn_next).performClick()
        return activity
    }

    @Test
    fun newEmailRegistersWithTheMailedCodeThenTheGiftPageOpens() {
        val email = "new${System.nanoTime()}@example.com"
        val activity = enterEmail(email)
        val setPwd = activity.findViewById<View>(R.id.set_pwd_view)
        val sentTips = activity.findViewById<View>(R.id.tv_send_msg_success_tips)
        // The register form and the sent-code tip can become visible at different moments, so the
        // wait covers both.
        runUntil { setPwd.visibility == View.VISIBLE && sentTips.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, sentTips.visibility)
        type(activity, R.id.edit_pwd, "secret123")
        type(activity, R.id.edit_again_pwd, "secret123")
        // Reading the code after the tip shows means the backend already holds the code for this
        // address; before that the lookup gives null and !! fails.
        type(activity, R.id.edit_msg_code, StandInBackendRule.backend().mailedCode(email)!!)
        setPwd.findViewById<View>(R.id.btn_login).performClick()
        runUntil { UserManager.getInstance().isLoggedIn && activity.isFinishing }
        assertTrue(UserManager.getInstance().isLoggedIn)
        assertEquals(email, UserManager.getInstance().email)
        val gift = shadowOf(activity).nextStartedActivity
        assertEquals(GiftsJfActivity::class.java.name, gift.component!!.className)
        // The gift page is expected to carry 100, the new account's points, which the backend sets
        // from its points data.
        assertEquals(100, gift.getIntExtra("key_jf", 0))
    }

    @Test
    fun registeredEmailLogsInWithItsPasswordAndANonVipMeetsTheActivationPage() {
        val email = "old${System.nanoTime()}@example.com"
        // quickRegister takes no mailed code, so this test starts from an address the backend
        // already knows, and the page shows the password form.
        runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")) }
        val activity = enterEmail(email)
        val pwdView = activity.findViewById<View>(R.id.pwd_view)
        runUntil { pwdView.visibility == View.VISIBLE }
        // A wrong password comes first: the backend's login route rejects a mismatch with the
        // message the toast should show, and the page must still accept a second try.
        type(activity, R.id.edit_login_pwd, "wrong1234")
        activity.findViewById<View>(R.id.pwd_view).findViewById<View>(R.id.btn_login).performClick()
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        type(activity, R.id.edit_login_pwd, "secret123")
        activity.findViewById<View>(R.id.pwd_view).findViewById<View>(R.id.btn_login).performClick()
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The activation page is expected because this fresh account has no VIP time.
        assertEquals(ActivationCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The login page closes with its result, so Back from the activation page returns to the screen that asked.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun qrSessionConfirmedByThePhoneSignsTheTvIn() {
        val email = "phone${System.nanoTime()}@example.com"
        val phone = runBlocking {
            ApiClient.getApiService2().quickRegister(emptyMap(), ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}"""))
        }.data as LoginData
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // ViewModelProvider on the activity returns the activity-scoped LoginViewModel the page
        // uses, so qrCodeLiveData holds the session the page created.
        val viewModel = ViewModelProvider(activity)[LoginViewModel::class.java]
        runUntil { viewModel.qrCodeLiveData.value != null }
        assertNotNull(activity.findViewById<android.widget.ImageView>(R.id.iv_qr_code).drawable)

        // What the phone sends after scanning.
        val confirm = Request.Builder().url(StandInBackendRule.backend().url() + "v2/api/user/tv/qr/confirm")
            .header("token", phone.token!!)
            .post(ApiClient.createJsonBody("""{"sessionId":"${viewModel.qrCodeLiveData.value!!.sessionId}"}""")).build()
        // The confirm goes through a separate OkHttpClient with the phone's token in the token
        // header, as a second device would, leaving UserManager untouched. The TV learns of it
        // only by polling the status route, which then answers status 2 with the phone account's
        // token and removes the session.
        okhttp3.OkHttpClient().newCall(confirm).execute().close()
        runUntil { activity.isFinishing }
        assertTrue(UserManager.getInstance().isLoggedIn)
        // A QR sign-in is expected to be recorded as LOGIN_TYPE_QR rather than as an account
        // login.
        assertEquals(UserManager.LOGIN_TYPE_QR, UserManager.getInstance().loginType)
    }

    @Test
    fun registerFormChecksRunInOrder() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The form is built on its own, outside the activity's layout, so a click runs only its
        // checks and, when they pass, loginCallback.
        val form = LoginSetPwdView(activity)
        form.setHasRegister(false)
        var sent: Triple<String, String, Int>? = null
        form.loginCallback = { pwd, code, invite -> sent = Triple(pwd, code, invite) }
        // ShadowToast is reset before each click, so null means this click raised no toast, not
        // that an older toast was missed.
        fun attempt(pwd: String, again: String, code: String, invite: String): String? {
            form.findViewById<EditText>(R.id.edit_pwd).setText(pwd)
            form.findViewById<EditText>(R.id.edit_again_pwd).setText(again)
            form.findViewById<EditText>(R.id.edit_msg_code).setText(code)
            form.findViewById<EditText>(R.id.edit_invite_no).setText(invite)
            ShadowToast.reset()
            form.findViewById<View>(R.id.btn_login).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // Each row fixes the earlier fields so exactly the next check fails. The order is: empty
        // password, fewer than 8 characters, a format that rejects eight letters but accepts
        // abcd1234, a mismatched repeat, a 3-digit code where 6 digits pass, then an invite number
        // 4a.
        assertEquals("密码不能为空", attempt("", "", "", "4a"))
        assertEquals("密码至少8位", attempt("abc1", "abc1", "", "4a"))
        assertEquals("密码格式有误，请重新设置", attempt("abcdefgh", "abcdefgh", "", "4a"))
        assertEquals("两次输入的密码不一致,请重新输入", attempt("abcd1234", "abcd12345", "", "4a"))
        assertEquals("验证码错误，请重新输入!", attempt("abcd1234", "abcd1234", "123", "4a"))
        assertEquals("邀请码格式有误，请重新输入", attempt("abcd1234", "abcd1234", "123456", "4a"))
        // With every check passing no toast appears, and an empty invite field reaches
        // loginCallback as 0.
        assertEquals(null, attempt("abcd1234", "abcd1234", "123456", ""))
        assertEquals(Triple("abcd1234", "123456", 0), sent)
    }
}
