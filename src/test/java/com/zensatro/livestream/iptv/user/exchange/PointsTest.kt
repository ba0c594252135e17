package com.zensatro.livestream.iptv.user.exchange

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.ApiClient
import app.core.ExchangeJfFragment
import app.core.FragmentCallback
import app.core.TabFragmentCallback
import app.core.UserManager
import app.core.WelfareFragment
import com.zensatro.livestream.iptv.common.model.bean.UserInfo
import com.zensatro.livestream.iptv.user.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StandInBackendRule
import stubs.backend.signInAs
import java.time.Duration

/**
 * Points: the welfare tab's tasks and balance, and the exchange of points for VIP days (VIP only),
 * against the stand-in backend, where a new account holds the register gift's 100 points.
 */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    @get:Rule
    val server = StandInBackendRule()
    private lateinit var email: String

    @Before
    fun setUp() {
        email = signInAs("points${System.nanoTime()}@example.com")
    }

    private fun runUntil(ms: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun becomeVip(): Long {
        val expire = System.currentTimeMillis() / 1000 + 3 * 24 * 3600
        StandInBackendRule.backend().setVipExpiry(email, expire, 0)
        val info = runBlocking { ApiClient.getApiService2().getUserInfo() }.data as UserInfo
        UserManager.setUserInfo(info)
        return expire
    }

    private fun exchangeRows(activity: FragmentActivity): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.exchange_grid_view)
        // The offers sit between the two spacer rows.
        runUntil { (grid.adapter?.itemCount ?: 0) >= 3 }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 1000)
        return grid
    }

    @Test
    fun vipExchangesPointsForVipDays() {
        val expire = becomeVip()
        val activity = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        val grid = exchangeRows(activity)
        val first = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("7日VIP会员权益", first.findViewById<TextView>(R.id.tv_benefit).text.toString())
        first.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_exchange) as ExchangeJfFragment
        val confirm = fragment.childFragmentManager.findFragmentByTag("CommonTipsDialog") as DialogFragment
        confirm.requireView().findViewById<View>(com.streamflixtv.brave.retreat.R.id.btn_confirm).performClick()
        runUntil { fragment.childFragmentManager.findFragmentByTag("ExchangeSuccessDialog") != null }
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("ExchangeSuccessDialog"))
        val info = runBlocking { ApiClient.getApiService2().getUserInfo() }.data as UserInfo
        assertEquals(expire + 7 * 24 * 3600, info.expireTime)
    }

    @Test
    fun exchangeIsRefusedToNonVip() {
        val activity = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        val grid = exchangeRows(activity)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_exchange) as ExchangeJfFragment
        assertNull(fragment.childFragmentManager.findFragmentByTag("CommonTipsDialog"))
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun welfareTabShowsBalanceAndDailyTasks() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var switchedTo = -1
        val welfare = WelfareFragment()
        welfare.fragmentCallback = object : TabFragmentCallback {
            override fun onSwitchTab(tab: Int) { switchedTo = tab }
            override fun onFocusMenu() {}
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, welfare).commitNow()
        val points = welfare.requireView().findViewById<TextView>(R.id.tv_points)
        runUntil { points.text.contains("100") }
        assertEquals("我的积分：100", points.text.toString())
        val tasks = welfare.requireView().findViewById<RecyclerView>(R.id.task_grid_view)
        runUntil { (tasks.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, tasks.adapter!!.itemCount)
        tasks.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        tasks.layout(0, 0, 800, 800)
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(0, switchedTo)
    }
}
