/*
 * Checks what happens when the backend rejects the session token. A user call with an ended token
 * signs the user out and starts TokenOutActivity. A second rejection while that screen is up
 * starts nothing, its retry button opens login and finishes it, and once it is closed a new
 * rejection shows it again. A guest getting the same answer sees nothing. Each test first signs in
 * a fresh account and then swaps in an unknown token.
 */
package com.zensatro.livestream.iptv.common.global

import android.os.Looper
import app.core.ApiClient
import app.core.RemindManager
import app.core.UserManager
import com.zensatro.livestream.iptv.common.R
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import backend.StandInBackendRule
import backend.signInAs

/** The backend ends the session: the user is signed out and the token-out screen shows once. */
@RunWith(RobolectricTestRunner::class)
class TokenOutTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * nextStartedActivity takes started intents off a queue one at a time and gives null once none
     * are left.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        RemindManager.setVisible(false)
        // nanoTime makes each test's account new.
        signInAs("out${System.nanoTime()}@example.com")
        // A token the backend no longer knows, as after a sign-in on another device.
        UserManager.getInstance().setToken("ended-token")
    }

    private fun callBackend() {
        // runCatching swallows the error reply. The idle then runs the sign-out and the activity
        // start posted to the main looper.
        runBlocking { runCatching { ApiClient.getApiService2().getUserInfo() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun endedSessionShowsTokenOutOnceThenRetryOpensLogin() {
        callBackend()
        // A second rejection while the first token-out screen is still counted as up.
        callBackend()
        assertFalse(UserManager.getInstance().isLogin)
        val shown = app.nextStartedActivity
        assertEquals(TokenOutActivity::class.java.name, shown.component!!.className)
        assertNull("shown once while it is up", app.nextStartedActivity)

        // The screen is built from the very intent that was started.
        val screen = Robolectric.buildActivity(TokenOutActivity::class.java, shown).setup()
        screen.get().findViewById<android.view.View>(R.id.btn_retry_login).performClick()
        assertEquals("com.zensatro.livestream.iptv.user.login.LoginActivity",
            shadowOf(screen.get()).nextStartedActivity.component!!.className)
        assertTrue(screen.get().isFinishing)

        // Once closed, the next ended session shows it again.
        screen.pause().stop().destroy()
        // Another unknown token, so the next call is rejected again.
        UserManager.getInstance().setToken("ended-again")
        callBackend()
        assertEquals(TokenOutActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun guestCallAnswered10018ShowsNothing() {
        // Signed out before the call, so the rejection has no session to end.
        UserManager.getInstance().logout()
        callBackend()
        assertNull(app.nextStartedActivity)
    }
}
