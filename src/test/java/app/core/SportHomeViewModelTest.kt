/*
 * Loads SportHomeViewModel's banner, hot, live and followed-match lists from StandInBackend and
 * checks their order and content, once signed out and once as a VIP who follows a match.
 * awaitValue polls a LiveData by idling the main looper until it holds a value. signInAsVip
 * registers and logs in, sets VIP expiries on the backend, and fetches the user info so
 * UserManager sees the VIP.
 */
package app.core

import android.os.Looper
import androidx.lifecycle.LiveData
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.common.model.repository.DataCallback
import com.zensatro.livestream.iptv.common.model.repository.ULiveTvDataRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.StandInBackendRule

/** The sport home's lists as its view model loads them from the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SportHomeViewModelTest {
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // Starts signed out, so the first test sees no VIP.
        UserManager.getInstance().logout()
    }

    @Test
    fun aUserWithoutVipGetsNoFocusList() {
        val model = SportHomeViewModel()
        model.loadBannerData()
        // loadingDone gets a value when loading ends, so the lists below are read only after it.
        awaitValue(model.loadingDone)

        assertEquals(listOf("足球", "篮球"), model.bannerData.value!!.sportClassifyInfo!!.map { it.name })
        assertEquals(listOf("m2", "m1", "m5", "m3"), model.hotRaceData.value!!.hotMatchList!!.map { it.matchID })
        // The live-now list comes repackaged as hotMatchList.
        assertEquals(listOf("m1", "m8", "m5"), model.liveRaceData.value!!.hotMatchList!!.map { it.matchID })
        // Without a VIP, the followed list is never set and stays null.
        assertNull(model.matchListData.value)
    }

    @Test
    fun aVipGetsTheMatchesTheyFollow() {
        signInAsVip("fan@example.com")
        // The match is followed through the API before the view model loads, so the followed list
        // should hold it.
        assertTrue(runBlocking { SportReporter.sportApi.toggleFocus("m2", "利物浦 vs 曼城") }.data!!)

        val model = SportHomeViewModel()
        model.loadBannerData()
        awaitValue(model.loadingDone)

        val focus = model.matchListData.value!!.matchItemList!!
        assertEquals(listOf("m2"), focus.map { it.matchID })
        assertTrue(focus[0].isCollectedItem)
    }

    companion object {
        /**
         * Returns the first non-null value and throws AssertionError after 30 s. A LiveData
         * holding null counts as not yet set.
         */
        fun <T> awaitValue(data: LiveData<T>): T {
            val end = System.currentTimeMillis() + 30_000
            while (data.value == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            return data.value ?: throw AssertionError("no value")
        }

        /** Signs up on the stand-in backend with film VIP, and sport VIP unless told, for an hour. */
        fun signInAsVip(email: String, sport: Boolean = true) {
            // Registers the account with quickRegister and logs the app in with the login data it
            // returns.
            val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
            val login = runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), body) }
            UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, true)
            val now = System.currentTimeMillis() / 1000
            // Film VIP for an hour; sport VIP for the same hour, or 0 for none when sport is
            // false.
            StandInBackendRule.backend().setVipExpiry(email, now + 3600, if (sport) now + 3600 else 0)
            var info: UserInfo? = null
            // User info comes through the repository's callback. A failure leaves info null, the
            // loop waits out its 30 s, and null is then stored.
            ULiveTvDataRepository.getInstance().getUserInfo(object : DataCallback<UserInfo> {
                override fun onSuccess(data: UserInfo) {
                    info = data
                }

                override fun onFail(errCode: Int, errMsg: String?) = Unit
            })
            val end = System.currentTimeMillis() + 30_000
            while (info == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            UserManager.setUserInfo(info)
        }
    }
}
