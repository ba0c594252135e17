package app.core

import android.os.Looper
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.zensatro.livestream.iptv.common.bean.IpEnableBean
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StandInBackendRule
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The data layer as the app joins it: the one client (token header, LoginExpiryInterceptor,
 * TextConvertInterceptor), the repository and the session, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule
    val server = StandInBackendRule()

    private class Result<T> {
        var done = false
        var data: T? = null
        var code = 0
    }

    @Before
    fun setUp() {
        ApiClient.reset()
        UserManager.getInstance().logout()
    }

    /** Runs a repository call and waits for its callback on the main looper. */
    private fun <T> await(call: (DataCallback<T>) -> Unit): Result<T> {
        val result = Result<T>()
        call(object : DataCallback<T> {
            override fun onSuccess(data: T) {
                result.data = data
                result.done = true
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                result.code = errCode
                result.done = true
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no answer", result.done)
        return result
    }

    private fun signUp(email: String) {
        val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
        val login = runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), body) }
        UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
    }

    @Test
    fun regionCheckTellsChinaFromElsewhere() {
        val outside = await<IpEnableBean> { ULiveTvDataRepository.getInstance().checkDisable(it) }
        assertFalse(outside.data!!.isChina)

        StandInBackendRule.backend().markRegion("127.0.0.1/32", "CN")
        val china = await<IpEnableBean> { ULiveTvDataRepository.getInstance().checkDisable(it) }
        assertTrue(china.data!!.isChina)
    }

    @Test
    fun expiredLoginSignsTheUserOut() {
        signUp("expired@example.com")
        StandInBackendRule.backend().setVipExpiry("expired@example.com", System.currentTimeMillis() / 1000 + 3600, 0)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        assertTrue(UserManager.getInstance().isVip)
        // A token the backend no longer knows, as after a sign-out elsewhere.
        UserManager.getInstance().setToken("no-such-token")

        val answer = await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }

        assertEquals(10018, answer.code)
        assertFalse(UserManager.getInstance().isLoggedIn)
        assertEquals(0L, UserManager.getInstance().userId)
        assertFalse(UserManager.getInstance().isVip)
    }

    @Test
    fun vipFollowsTheExpiryTheBackendGives() {
        signUp("vip@example.com")
        val now = System.currentTimeMillis() / 1000
        StandInBackendRule.backend().setVipExpiry("vip@example.com", now + 3600, now - 60)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        assertTrue(UserManager.getInstance().isVip)
        assertFalse(NetworkMonitor.isConnected())

        StandInBackendRule.backend().setVipExpiry("vip@example.com", now - 60, now - 60)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        assertFalse(UserManager.getInstance().isVip)
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun traditionalLocaleConvertsResponsesButKeepsImages() {
        // An in-test server, since the body must carry Chinese in an image field.
        val body = """{"code":0,"data":{"name":"体育频道","img":"http://img.example/体育.png"}}"""
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        try {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:${http.address.port}/")
            ApiClient.reset()
            fun fetch(path: String) = JsonParser.parseString(
                ApiClient.getHttpClient().newCall(Request.Builder().url(ApiClient.url(path)).build())
                    .execute().body()!!.string()
            ).asJsonObject.getAsJsonObject("data")

            val page = fetch("v3/api/zhibo/page")
            assertEquals("體育頻道", page.get("name").asString)
            assertEquals("http://img.example/体育.png", page.get("img").asString)
            assertEquals("http://img.example/體育.png", fetch("v3/api/sys/notice").get("img").asString)
        } finally {
            http.stop(0)
            ApiClient.reset()
        }
    }
}
