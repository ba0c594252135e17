/*
 * Signs a fresh account in before each test and runs against StandInBackendRule. The tests check
 * the points exchange in ExchangeVipActivity and the balance and task list of WelfareFragment.
 * exchangeRows waits for the offers and lays the grid out, and exchangeFirstOffer clicks the first
 * offer and confirms in its dialog, so a test calls exchangeRows first. The first exchange spends
 * all 100 points, so a second one is refused by the balance check.
 */
package com.zensatro.livestream.iptv.user.exchange

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.ExchangeJfFragment
import app.core.FragmentCallback
import app.core.TabFragmentCallback
import app.core.UserManager
import app.core.WelfareFragment
import com.zensatro.livestream.iptv.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import backend.signInAs
import java.time.Duration

/**
 * Points: the welfare tab's tasks and balance, and the exchange of points for VIP days (signed in),
 * against the stand-in backend, where a new account holds the register gift's 100 points.
 */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    @get:Rule
    val server = StandInBackendRule()

    @Before
    fun setUp() {
        // nanoTime makes the address new on every run, so each test starts with an unused account
        // holding its 100-point gift.
        signInAs("points${System.nanoTime()}@example.com")
    }

    /**
     * Unlike idleUntil, this ends quietly when ms runs out, and the assertion after it reports the
     * failure.
     */
    private fun runUntil(ms: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun exchangeRows(activity: FragmentActivity): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.exchange_grid_view)
        // The offers sit between the two spacer rows.
        runUntil { (grid.adapter?.itemCount ?: 0) >= 3 }
        // Laid out at 1000 by 1000, so the offer at position 1 has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 1000)
        return grid
    }

    /** OK on the first offer (100 points for 7 days), then 确定兑换 in the confirm dialog. */
    private fun exchangeFirstOffer(activity: FragmentActivity, grid: RecyclerView): ExchangeJfFragment {
        // Position 1 is the first offer, after the leading spacer row.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click puts ExchangeJfFragment in fl_exchange, and that fragment's child manager
        // holds the confirm dialog.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_exchange) as ExchangeJfFragment
        val confirm = fragment.childFragmentManager.findFragmentByTag("CommonTipsDialog") as DialogFragment
        // btn_confirm comes from another module's R class, the one that owns the dialog layout.
        confirm.requireView().findViewById<View>(com.streamflixtv.brave.retreat.R.id.btn_confirm).performClick()
        return fragment
    }

    @Test
    fun signedInNonVipExchangesPointsForVipDaysUntilThePointsRunOut() {
        // A new account: not VIP, the register gift's 100 points.
        assertFalse(UserManager.getInstance().isVip)
        val activity = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        val grid = exchangeRows(activity)
        assertEquals("7日VIP会员权益", grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_benefit).text.toString())
        val fragment = exchangeFirstOffer(activity, grid)
        // The success dialog appears only after the exchange request returns.
        runUntil { fragment.childFragmentManager.findFragmentByTag("ExchangeSuccessDialog") != null }
        val success = fragment.childFragmentManager.findFragmentByTag("ExchangeSuccessDialog") as DialogFragment
        // The dialog's root is a ViewGroup whose first child is the title TextView.
        assertEquals("兑换成功", ((success.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString())
        // The session is read again: VIP for the 7 days, which the mine tab's user row shows.
        runUntil { UserManager.getInstance().isVip }
        // The expected expiry in epoch seconds is now plus 604,800, the number of seconds in 7
        // days; a 60 s margin allows for the time the exchange took.
        val week = System.currentTimeMillis() / 1000 + 7 * 24 * 3600
        assertTrue(Math.abs(UserManager.getInstance().filmExpireTime - week) < 60)

        // The balance is now 0, so a second exchange of the 100-point offer is refused with a
        // toast.
        exchangeFirstOffer(activity, grid)
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signedOutOfferLeadsToSignIn() {
        // This logs out after setUp has signed in, so a click on an offer leads to login.
        UserManager.getInstance().logout()
        val activity = Robolectric.buildActivity(ExchangeVipActivity::class.java).setup().get()
        val grid = exchangeRows(activity)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fl_exchange) as ExchangeJfFragment
        // No confirm dialog opens, because the click starts LoginActivity instead.
        assertNull(fragment.childFragmentManager.findFragmentByTag("CommonTipsDialog"))
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun welfareTabShowsBalanceAndDailyTasks() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = controller.get()
        // Starts at -1, so a switch to tab 0 can be told apart from no switch at all.
        var switchedTo = -1
        val welfare = WelfareFragment()
        welfare.fragmentCallback = object : TabFragmentCallback {
            override fun onSwitchTab(tab: Int) { switchedTo = tab }
            override fun onFocusMenu() {}
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, welfare).commitNow()
        val points = welfare.requireView().findViewById<TextView>(R.id.tv_points)
        // The balance text arrives after the request, so the loop waits for 100 to appear before
        // the exact check.
        runUntil { points.text.contains("100") }
        assertEquals("我的积分：100", points.text.toString())
        val tasks = welfare.requireView().findViewById<RecyclerView>(R.id.task_grid_view)
        runUntil { (tasks.adapter?.itemCount ?: 0) > 0 }
        // For a new account the backend gives three daily tasks.
        assertEquals(3, tasks.adapter!!.itemCount)
        tasks.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        tasks.layout(0, 0, 800, 800)
        // The first task asks the host to switch to tab 0 through onSwitchTab.
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(0, switchedTo)

        // Signed out on another screen: back on the tab, no balance.
        controller.pause()
        // Logging out while paused shows whether the tab rereads the session on resume, where it
        // must show welfare_points_login in place of the balance.
        UserManager.getInstance().logout()
        controller.resume()
        assertEquals(host.getString(R.string.welfare_points_login), points.text.toString())
    }
}
