/*
 * Drives the invite page against StandInBackendRule's backend. An inviter account is registered
 * and signed into UserManager, three friends register with its invite number, and
 * InviteVipActivity is then built to check the shown number, friend count, cycle progress and
 * reward days. The same test clicks share and reads the started QR activity's link. It then has a
 * further friend create an order, pays it through the backend, and rebuilds the page to find the
 * reward dialog. runUntil pumps the main looper so the page's network answers reach its views
 * before each assertion.
 */
package com.zensatro.livestream.iptv.user.invite

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.ApiClient
import app.core.InviteRewardSuccessDialog
import app.core.UserManager
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.gift.JfQrCodeActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.StandInBackendRule
import java.time.Duration

/** The invite page: number, invited friends, cycle progress, reward sums, the reward popup and sharing. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * Polls until the condition holds or ms of wall time pass. Each round advances the Robolectric
     * main looper by 50 ms so posted callbacks run, then sleeps 10 ms so background network
     * threads can answer. A timeout returns silently and leaves the next assertion to fail.
     */
    private fun runUntil(ms: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** A friend registering with the mailed code and the inviter's number; returns its sign-in. */
    private fun register(email: String, inviteNo: Int): LoginData = runBlocking {
        val api = ApiClient.getApiService2()
        api.getEmailCode(email)
        // The code is read after getEmailCode because the backend keeps only the last code mailed
        // to an address and removes it once a registration uses it.
        val code = StandInBackendRule.backend().mailedCode(email)
        // An inviteNO of 0 is read by the backend's register route as no inviter, which is how the
        // inviter itself is created; any other number links the new account to the account holding
        // that number.
        val body = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123","code":"$code","inviteNO":$inviteNo}""")
        api.register(emptyMap(), body).data as LoginData
    }

    @Test
    fun invitedFriendsFillTheCycleAndTheirRewardsArePopped() {
        val email = "inviter${System.nanoTime()}@example.com"
        // The later calls made as the inviter depend on this sign-in, as the token swap further
        // down shows.
        UserManager.getInstance().login(register(email, 0), email, UserManager.LOGIN_TYPE_ACCOUNT, false)
        UserManager.setUserInfo(runBlocking { ApiClient.getApiService2().getUserInfo() }.data)
        // The backend answers this list only when the account named matches the signed-in one,
        // otherwise 403; its inviteNO is what the friends register with.
        val inviteNo = runBlocking { ApiClient.getApiService2().getInviteUsers(email) }.data!!.inviteNO
        val friends = (1..3).map { "friend$it${System.nanoTime()}@example.com" }
        // Three registrations complete one cycle. The backend rewards the inviter whenever its
        // invited count becomes a multiple of three, so the third friend earns 7 days, and the
        // page is expected to show 3/3 and 7 days.
        friends.forEach { register(it, inviteNo) }

        var activity = Robolectric.buildActivity(InviteVipActivity::class.java).setup().get()
        val count = activity.findViewById<TextView>(R.id.tv_invite_user_count)
        val number = activity.findViewById<TextView>(R.id.tv_invite_count)
        runUntil { number.text.isNotEmpty() }
        assertEquals(inviteNo.toString(), number.text.toString())
        assertEquals("已邀请3人", count.text.toString())
        assertEquals("本轮进度 3/3", activity.findViewById<TextView>(R.id.tv_progress_status).text.toString())
        assertEquals("7天", activity.findViewById<TextView>(R.id.tv_register_reward_days).text.toString())
        // The first visit only notes what was earned so far.
        assertNull(activity.supportFragmentManager.findFragmentByTag("InviteRewardSuccessDialog"))

        // Sharing opens the QR of the invite link.
        activity.findViewById<View>(R.id.btn_share).performClick()
        // peek leaves the intent in place, so nextStartedActivity below still returns it.
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(JfQrCodeActivity::class.java.name, share.component!!.className)
        assertTrue(share.getStringExtra("user/jfQrCodeUrl")!!.contains("inviteNo=$inviteNo"))

        // A friend's first paid order earns more days, announced on the next visit.
        val friend = register("buyer${System.nanoTime()}@example.com", inviteNo)
        // The friend orders on its own device; the app stays signed in as the inviter.
        val buyerEmail = runBlocking {
            // This is the fourth invited friend; 4 % 3 is not 0, so no cycle reward. The token is
            // swapped to the friend's for the order and restored, so the order belongs to the
            // friend while the rebuilt page still loads as the inviter.
            val token = UserManager.getInstance().token
            UserManager.getInstance().setToken(friend.token)
            val info = ApiClient.getApiService2().getUserInfo().data!!
            ApiClient.getApiService2().createQrCodeOrder(ApiClient.createJsonBody("""{"goodsId":"film_month","goodType":"film","mode":0}"""))
            UserManager.getInstance().setToken(token)
            // payLatestOrder matches orders by e-mail, so the friend's address is taken from its
            // own user info.
            info.email
        }
        // Non-null means an unpaid order of the friend was found and marked paid. As the friend's
        // first paid order, it gives the inviter PURCHASE_REWARD_DAYS (7) and records 7 as the
        // friend's reward days.
        assertNotNull(StandInBackendRule.backend().payLatestOrder(buyerEmail))
        // A fresh instance stands for the next visit, where the earned reward is announced.
        activity = Robolectric.buildActivity(InviteVipActivity::class.java).setup().get()
        runUntil { activity.supportFragmentManager.findFragmentByTag("InviteRewardSuccessDialog") != null }
        val popup = activity.supportFragmentManager.findFragmentByTag("InviteRewardSuccessDialog") as InviteRewardSuccessDialog
        // The dialog's subtitle view belongs to another module, hence the other R class.
        assertEquals("获得7天会员", popup.requireView().findViewById<TextView>(com.streamflixtv.brave.retreat.R.id.tv_subtitle).text.toString())
    }
}
