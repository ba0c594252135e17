/*
 * Exercises the VIP purchase page as VipNavigator opens it from a plain host activity. The started
 * intent is rebuilt into VipActivity, whose focused package gets an order and a QR; the test pays
 * that order through the backend to see the page close, the account become VIP and no later order
 * appear. Further tests check that a late goods answer for a tab already left keeps the shown
 * goods, that pay ways and prompt appear after the first order, and the order of VipNavigator's
 * refusals by channel, sign-in and activation. The app.channel system property selects the
 * channel.
 */
package com.zensatro.livestream.iptv.user.vip

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.GoodsProvider
import app.core.ProgramCategory
import app.core.UserManager
import app.core.VipNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import backend.signInAs
import java.math.BigDecimal
import java.time.Duration

/**
 * The VIP page as VipNavigator opens it, against the stand-in backend, whose billing answers unpaid
 * until the test itself pays the order.
 */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseTest {
    @get:Rule
    val server = StandInBackendRule()

    @After
    fun tearDown() {
        // Cleared after every test, even one that fails midway, so a channel set in one test does
        // not reach the next.
        System.clearProperty("app.channel")
    }

    /** Lets the page's timers run for the given time, waiting on its network calls as they go. */
    private fun runFor(ms: Long, until: (() -> Boolean)? = null) {
        // Without a condition, it advances exactly ms of looper time in 100 ms steps;
        // runFor(12_000) makes 120 rounds. With a condition, it stops once the condition holds;
        // after ms is spent it keeps going until 10 s of wall time from the start have passed.
        var left = ms
        val end = System.currentTimeMillis() + 10_000
        while (until?.invoke() != true && (left > 0 || until != null && System.currentTimeMillis() < end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            left -= 100
        }
    }

    private fun openVip(type: ProgramCategory): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // VipNavigator only starts an activity here; the tests take its intent with
        // nextStartedActivity and build VipActivity from it themselves.
        VipNavigator.openVipWithType(host, "test&expire", "1", "film", type)
        return host
    }

    @Test
    fun focusedPackageGetsAnOrderQrAndOnlyAPaidOrderGrantsVip() {
        val email = "buyer${System.nanoTime()}@example.com"
        signInAs(email)
        val intent = shadowOf(openVip(ProgramCategory.FILM)).nextStartedActivity
        assertEquals(VipActivity::class.java.name, intent.component!!.className)
        assertEquals("FILM", intent.getStringExtra("vip_type"))

        val vip = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        val qr = vip.findViewById<android.widget.ImageView>(com.zensatro.livestream.iptv.user.R.id.iv_qr_code)
        // A QR image for the focused package means the backend accepted an order for it.
        runFor(15_000) { qr.drawable != null }
        assertNotNull("the focused package's order gives a QR", qr.drawable)
        assertEquals("影视会员 月卡", vip.findViewById<android.widget.TextView>(com.zensatro.livestream.iptv.user.R.id.tv_selected_goods_name).text.toString())
        // Each package shows the price its order charges, to the cent.
        val rows = vip.findViewById<RecyclerView>(com.zensatro.livestream.iptv.user.R.id.rv_goods)
        val goods = GoodsProvider.getFilmGoods()
        assertEquals(goods.size, rows.adapter!!.itemCount)
        // A fixed 800 by 1000 measure and layout make the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition can return a holder for each package.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 800, 1000)
        goods.forEachIndexed { i, item ->
            val shown = rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(com.zensatro.livestream.iptv.user.R.id.tv_goods_price).text
            // usdPrice is in cents. A shown $9.99 becomes 999 once the dollar sign is dropped and
            // the point moved two places, and intValueExact fails on any leftover fraction.
            assertEquals(item.usdPrice, BigDecimal(shown.removePrefix("$").toString()).movePointRight(2).intValueExact())
        }

        // Unpaid: the page keeps polling and waiting, and nobody becomes VIP.
        runFor(12_000)
        // After 12 s of page time the page must still be open and the account not VIP, because the
        // backend's result route answers waiting while an order is unpaid.
        assertFalse(vip.isFinishing)
        assertFalse(UserManager.getInstance().isVip)

        // payLatestOrder marks this account's newest unpaid order paid and extends its film expiry
        // by the package's days; null would mean no unpaid order was found.
        assertNotNull(StandInBackendRule.backend().payLatestOrder(email))
        runFor(12_000) { vip.isFinishing }
        assertTrue(vip.isFinishing)
        assertEquals("影视会员开通成功", ShadowToast.getTextOfLatestToast())
        // isVip is asserted only once UserManager holds a film expiry, which may arrive after the
        // page has closed.
        runFor(5_000) { UserManager.getInstance().filmExpireTime > 0 }
        assertTrue(UserManager.getInstance().isVip)
        // Paid: the QR refresh due 3 minutes after the order makes no new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        runFor(3_000)
        assertNull(StandInBackendRule.backend().payLatestOrder(email))
    }

    @Test
    fun aLateAnswerForTheTypeLeftKeepsTheGoodsOfTheTypeShown() {
        signInAs("types${System.nanoTime()}@example.com")
        val intent = shadowOf(openVip(ProgramCategory.SUPER)).nextStartedActivity
        val vip = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        val goods = vip.getViewModel().goodsLiveData
        // Waits until the super goods are loaded and shown, so the final comparison is against a
        // filled list.
        runFor(5_000) { GoodsProvider.getSuperGoods().isNotEmpty() && goods.value == GoodsProvider.getSuperGoods() }
        // Over to the film tab, its goods not loaded yet (as on a first visit), and straight back.
        GoodsProvider.getFilmGoods().clear()
        vip.getViewModel().switchGoodsType(ProgramCategory.FILM)
        vip.getViewModel().switchGoodsType(ProgramCategory.SUPER)
        runFor(3_000)
        assertEquals(GoodsProvider.getSuperGoods(), goods.value)
    }

    @Test
    fun payWaysAndPromptShowAfterTheFirstOrder() {
        signInAs("ways${System.nanoTime()}@example.com")
        val intent = shadowOf(openVip(ProgramCategory.FILM)).nextStartedActivity
        val vip = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        val qr = vip.findViewById<android.widget.ImageView>(com.zensatro.livestream.iptv.user.R.id.iv_qr_code)
        // Pay ways and prompt are read only after the QR appears, since they show after the first
        // order.
        runFor(15_000) { qr.drawable != null }
        // The stand-in's pay ways, and its pay prompt under the QR in place of the type's tip.
        fun text(id: Int) = vip.findViewById<TextView>(id).text.toString()
        // Card and Wallet are the payTypes in the backend's goods data, served by its type_ways
        // route.
        assertEquals("Card", text(com.zensatro.livestream.iptv.user.R.id.pay_type_txt_1))
        assertEquals("Wallet", text(com.zensatro.livestream.iptv.user.R.id.pay_type_txt_2))
        assertEquals("请使用手机扫码支付", text(com.zensatro.livestream.iptv.user.R.id.tv_pay_prompt))
    }

    @Test
    fun vipPageChecksRunInOrder() {
        // Sport on a Swoosh channel is refused before anything else.
        System.setProperty("app.channel", "Promote_swoosh")
        // The channel check comes first: for a sport request on this channel, no activity starts
        // and only the refusal toast shows.
        var host = openVip(ProgramCategory.SPORT)
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(host.getString(com.zensatro.livestream.iptv.common.R.string.sport_unavailable_in_swoosh_channel), ShadowToast.getTextOfLatestToast())
        System.clearProperty("app.channel")

        // Signed out: the login page, not the VIP page.
        host = openVip(ProgramCategory.SUPER)
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity", shadowOf(host).nextStartedActivity.component!!.className)

        // Offline channel without an activation code: the activation page first.
        signInAs("jhm${System.nanoTime()}@example.com")
        System.setProperty("app.channel", "Promote_offline")
        host = openVip(ProgramCategory.FILM)
        assertEquals("com.zensatro.livestream.iptv.user.jhm.ActivationCodeActivity", shadowOf(host).nextStartedActivity.component!!.className)
    }
}
