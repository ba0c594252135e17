/*
 * Each test makes real repository calls against StandInBackendRule's server and checks the app
 * state that results. It covers the region flag, sign-out on a rejected token, VIP status from
 * expiry times, and locale text conversion. await turns the callback into a blocking result by
 * pumping the main looper.
 */
package app.core

import android.os.Looper
import com.zensatro.livestream.iptv.common.bean.IpEnableBean
import com.zensatro.livestream.iptv.common.model.bean.NewLiveChannel
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import backend.StandInBackendRule
import backend.signInAs

/**
 * The data layer as the app joins it: the one client (token header, LoginExpiryInterceptor,
 * TextConvertInterceptor), the repository and the session, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * done tells a reply from a timeout; code stays 0 on success, and data stays null on failure.
     */
    private class Result<T> {
        var done = false
        var data: T? = null
        var code = 0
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
        // Ten-second limit; each round runs pending main-looper tasks, where the callback is
        // delivered, then sleeps briefly so the request's own threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A timeout fails here instead of letting the test read empty data.
        assertTrue("no answer", result.done)
        return result
    }

    @Test
    fun regionCheckTellsChinaFromElsewhere() {
        val outside = await<IpEnableBean> { ULiveTvDataRepository.getInstance().checkDisable(it) }
        assertFalse(outside.data!!.isChina)

        // Marks only the loopback address as CN; the same call then reports China, so the flag
        // follows the caller's address as the backend sees it.
        StandInBackendRule.backend().markRegion("127.0.0.1/32", "CN")
        val china = await<IpEnableBean> { ULiveTvDataRepository.getInstance().checkDisable(it) }
        assertTrue(china.data!!.isChina)
    }

    @Test
    fun expiredLoginSignsTheUserOut() {
        signInAs("expired@example.com")
        StandInBackendRule.backend().setVipExpiry("expired@example.com", System.currentTimeMillis() / 1000 + 3600, 0)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        // The user starts signed in and VIP, so the session clearing below is visible.
        assertTrue(UserManager.getInstance().isVip)
        // A token the backend no longer knows, as after a sign-out elsewhere.
        UserManager.getInstance().setToken("no-such-token")

        val answer = await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }

        // The call fails with 10018 and, with no further call from the test, the whole session is
        // cleared: not logged in, user id 0, no VIP.
        assertEquals(10018, answer.code)
        assertFalse(UserManager.getInstance().isLoggedIn)
        assertEquals(0L, UserManager.getInstance().userId)
        assertFalse(UserManager.getInstance().isVip)
    }

    @Test
    fun vipFollowsTheExpiryTheBackendGives() {
        signInAs("vip@example.com")
        val now = System.currentTimeMillis() / 1000
        // VIP until an hour from now; times are in seconds.
        StandInBackendRule.backend().setVipExpiry("vip@example.com", now + 3600, now - 60)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        assertTrue(UserManager.getInstance().isVip)
        // The calls succeed while NetworkMonitor reports no connection, so the VIP result here
        // does not depend on that monitor.
        assertFalse(NetworkMonitor.isConnected())

        // Both times are a minute in the past, so the fresh user info must turn VIP off.
        StandInBackendRule.backend().setVipExpiry("vip@example.com", now - 60, now - 60)
        UserManager.setUserInfo(await<UserInfo> { ULiveTvDataRepository.getInstance().getUserInfo(it) }.data)
        assertFalse(UserManager.getInstance().isVip)
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    fun traditionalLocaleConvertsResponsesButKeepsImages() {
        val groups = await<List<NewLiveChannel>> { ULiveTvDataRepository.getInstance().newChannels(it) }.data!!
        assertEquals("央視頻道", groups[0].groupName)
        val sport = groups[0].channels[1]
        assertEquals("CCTV5 體育", sport.name)
        // The logo path keeps its Simplified characters, since converting it would point at a
        // different file; the path is the failure message so a mismatch shows it.
        assertTrue(sport.pic, sport.pic.endsWith("/media/logo/体育.png"))
    }
}
