/*
 * Registers two subscriber objects at different times around two posts and counts what each
 * receives. This checks that a post reaches only the objects registered at that moment.
 */
package app.core

import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Events reach the methods marked @Subscribe through greenrobot's bus. A post is not sticky:
 * a page that registers later misses it (PageTemplateFragment makes up for that in onResume).
 */
@RunWith(RobolectricTestRunner::class)
class EventBusHelperTest {
    class LoginChanged

    class Page {
        var received = 0

        /**
         * Marked sticky, yet late ends with one event, so the helper's post does not keep an event
         * for subscribers that register afterwards.
         */
        @Subscribe(sticky = true)
        fun onLoginStatusChange(event: LoginChanged) {
            received++
        }
    }

    @Test
    fun postReachesRegisteredPagesOnly() {
        val open = Page()
        EventBusHelper.register(open)
        EventBusHelper.post(LoginChanged())

        val late = Page()
        EventBusHelper.register(late)
        // open is unregistered before the second post, so its count stays at one.
        EventBusHelper.unregister(open)
        EventBusHelper.post(LoginChanged())
        EventBusHelper.unregister(late)

        assertEquals(1, open.received)
        assertEquals(1, late.received)
    }
}
