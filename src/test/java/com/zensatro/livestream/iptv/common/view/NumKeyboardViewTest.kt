/*
 * Drives NumKeyboardView's grid by clicking bound item views, and checks that its three callbacks
 * receive digits, deletes and the confirm.
 */
package com.zensatro.livestream.iptv.common.view

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The keyboard's keys, bound by its presenter in its leanback grid, type digits, delete and confirm. */
@RunWith(RobolectricTestRunner::class)
class NumKeyboardViewTest {

    @Test
    fun keysTypeDeleteAndConfirm() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val keyboard = NumKeyboardView(activity)
        activity.setContentView(keyboard)
        // Idling lets the grid lay out; findViewHolderForAdapterPosition gives null for positions
        // not yet laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val typed = StringBuilder()
        var confirmed = false
        keyboard.inputCallback = { typed.append(it) }
        keyboard.deleteCallback = { typed.setLength(typed.length - 1) }
        keyboard.sureCallback = { confirmed = true }

        // Positions: 0-8 are 1-9, then delete, 0, confirm.
        for (position in listOf(4, 10, 0, 9, 11)) {
            keyboard.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }

        assertEquals("50", typed.toString())
        assertEquals(true, confirmed)
    }
}
