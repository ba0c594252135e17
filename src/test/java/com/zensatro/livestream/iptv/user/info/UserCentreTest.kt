/*
 * Before each test, registers a fresh account and signs it in through ApiClient, so the backend
 * lists two logins and this device is the second. The tests open UserInfoActivity and check its
 * header, its device list with the remove dialog, and the logout dialog. They also check the
 * keypad of ActivationCodeActivity. runUntil advances the main looper until a condition holds or
 * time runs out, and laidOut binds a grid's rows so their view holders can be clicked.
 */
package com.zensatro.livestream.iptv.user.info

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.ApiClient
import app.core.UserManager
import com.zensatro.livestream.iptv.common.model.bean.LoginData
import com.zensatro.livestream.iptv.common.view.NumKeyboardView
import com.zensatro.livestream.iptv.user.R
import com.zensatro.livestream.iptv.user.jhm.ActivationCodeActivity
import com.zensatro.livestream.iptv.user.login.LoginActivity
import kotlinx.coroutines.runBlocking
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
import java.time.Duration

/** The user centre with its device list, and the activation page, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class UserCentreTest {
    @get:Rule
    val server = StandInBackendRule()
    private lateinit var email: String

    @Before
    fun setUp() {
        // nanoTime keeps the address unused, so each test gets its own account.
        email = "centre${System.nanoTime()}@example.com"
        val password = ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")
        // The same JSON body serves both the registration here and the login below.
        runBlocking { ApiClient.getApiService2().quickRegister(emptyMap(), password) }
        // Signed in on a second device: this one.
        val login = runBlocking { ApiClient.getApiService2().login(password) }
        // Stores the login in UserManager and then the user info, so the activity finds a
        // signed-in session with a profile.
        UserManager.getInstance().login(login.data as LoginData, email, UserManager.LOGIN_TYPE_ACCOUNT, false)
        UserManager.setUserInfo(runBlocking { ApiClient.getApiService2().getUserInfo() }.data)
    }

    /**
     * Returns when the condition holds or when ms has elapsed, without failing, so the next
     * assertion reports a timeout.
     */
    private fun runUntil(ms: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Measures and lays out at 800 by 800, so the rows are bound and
     * findViewHolderForAdapterPosition returns them.
     */
    private fun laidOut(grid: RecyclerView): RecyclerView {
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 800, 800)
        return grid
    }

    @Test
    fun devicesCanBeRemovedAndTheUserLogsOut() {
        val activity = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.grid_device_list)
        val expiry = activity.findViewById<TextView>(R.id.tv_vip_expire)
        // Waits for both the two device rows and the expiry text before reading either.
        runUntil { (grid.adapter?.itemCount ?: 0) == 2 && expiry.text.isNotEmpty() }
        // The nickname shown is the part of the address before @.
        assertEquals(email.substringBefore("@"), activity.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("影视会员：未开通", expiry.text.toString())

        // The first device is the other one: only it has a remove button.
        laidOut(grid).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_remove).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found through the first fragment's parent manager, which is the activity's
        // own manager.
        val remove = activity.supportFragmentManager.fragments.first().parentFragmentManager.findFragmentByTag("RemoveDeviceDialog") as DialogFragment
        remove.requireView().findViewById<View>(com.streamflixtv.brave.retreat.R.id.btn_confirm).performClick()
        // The row goes away once the remove request succeeds.
        runUntil { grid.adapter!!.itemCount == 1 }
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals("剔除设备成功", ShadowToast.getTextOfLatestToast())

        // While signed in, btn_login leads to logout through LogoutDialog.
        activity.findViewById<View>(R.id.btn_login).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val logout = activity.supportFragmentManager.findFragmentByTag("LogoutDialog") as DialogFragment
        logout.requireView().findViewById<View>(com.streamflixtv.brave.retreat.R.id.btn_confirm).performClick()
        // Confirming logs out and finishes the activity.
        runUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertFalse(UserManager.getInstance().isLoggedIn)
    }

    @Test
    fun theDeviceConfirmedIsTheOneRemoved() {
        // A third device, so two rows can be removed.
        runBlocking { ApiClient.getApiService2().login(ApiClient.createJsonBody("""{"medium":"$email","password":"secret123"}""")) }
        // Indices into this token list are used as grid positions below.
        val tokens = runBlocking { ApiClient.getApiService2().getUserInfo() }.data!!.allLogin!!.map { it.token }
        // others holds the positions of the two devices that are not this one.
        val others = tokens.indices.filter { tokens[it] != UserManager.getInstance().token }
        val activity = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.grid_device_list)
        runUntil { (grid.adapter?.itemCount ?: 0) == 3 }
        val dialogs = activity.supportFragmentManager.fragments.first().parentFragmentManager
        // Clicks remove on a row and then the given dialog button, idling after each click so the
        // dialog and its result are in place.
        fun answer(row: Int, button: Int) {
            laidOut(grid).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.btn_remove).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (dialogs.findFragmentByTag("RemoveDeviceDialog") as DialogFragment).requireView().findViewById<View>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Asked about one device and cancelled, then about another and confirmed: that other one goes.
        answer(others[0], com.streamflixtv.brave.retreat.R.id.btn_cancel)
        answer(others[1], com.streamflixtv.brave.retreat.R.id.btn_confirm)
        runUntil { grid.adapter!!.itemCount == 2 }
        // Only the confirmed device's token is gone, while the cancelled device and this one
        // remain in their order.
        assertEquals(tokens - tokens[others[1]], runBlocking { ApiClient.getApiService2().getUserInfo() }.data!!.allLogin!!.map { it.token })
    }

    @Test
    fun headerShowsTheAccountSignedInFromThePage() {
        // This logs out after setUp, so the header starts with the login button.
        UserManager.getInstance().logout()
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val button = controller.get().findViewById<TextView>(R.id.btn_login)
        assertEquals("去登录", button.text.toString())
        button.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        // Signed in on the login page, then back here.
        setUp()
        // Stopping and restarting the activity lets the page reload its header on return.
        controller.pause().stop().restart().resume()
        assertEquals(email.substringBefore("@"), controller.get().findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("退出登录", button.text.toString())
    }

    @Test
    fun everyActivationCodeIsRefused() {
        val activity = Robolectric.buildActivity(ActivationCodeActivity::class.java).setup().get()
        // The keyboard is a RecyclerView, laid out so each key has a view holder.
        val keyboard = laidOut(activity.findViewById<NumKeyboardView>(R.id.num_keyboard))
        // Positions: 0-8 are 1-9, then delete, 0, confirm.
        for (position in listOf(0, 1, 2, 10, 11)) keyboard.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertEquals("1230", activity.findViewById<TextView>(R.id.tv_code).text.toString())
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        // The code is refused with a toast, and the page stays open and starts nothing.
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
