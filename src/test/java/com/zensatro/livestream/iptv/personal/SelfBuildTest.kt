/*
 * Drives SelfBuildActivity through its keypad import page and its manage page with Robolectric,
 * while the backend rule answers the network calls. setUp deletes this device's groups through
 * SelfBuildApi before building the activity, so each test starts with an empty list. The helpers
 * click keypad items by adapter position and read the code field, the manage list's rows and the
 * dialogs of the page in front. waitFor idles the main looper until a background answer has been
 * applied to the views.
 */
package com.zensatro.livestream.iptv.personal

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.core.ApiClient
import app.core.DeviceId
import app.core.SelfBuildApi
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import com.zensatro.livestream.iptv.common.view.NumKeyboardView
import com.zensatro.livestream.iptv.personal.selfbuild.SelfBuildActivity
import com.zensatro.livestream.iptv.personal.view.SelfBuildCodeView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule

/** Self-built channels through SelfBuildActivity's two pages, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SelfBuildTest {
    @get:Rule
    val server = StandInBackendRule()

    /**
     * Kept beside the activity so a test can take the screen on through pause, stop and destroy.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<SelfBuildActivity>
    private lateinit var activity: SelfBuildActivity

    @Before
    fun setUp() {
        // The backend keeps this device's imports for the whole run: start from none.
        val api = ApiClient.create(SelfBuildApi::class.java)
        val device = DeviceId.get(RuntimeEnvironment.getApplication())
        // Both groups are deleted with the same device id the activity will send, and runBlocking
        // makes the deletions finish before the activity loads its list.
        runBlocking { listOf("sb1", "sb2").forEach { api.deleteGroup(it, device) } }
        controller = Robolectric.buildActivity(SelfBuildActivity::class.java).setup()
        activity = controller.get()
    }

    /**
     * Polls for up to 10 s of real time. Each pass runs what is queued on the main looper, then
     * sleeps 5 ms so network threads can post their answers. The final assert checks the condition
     * once more, so its message names what never came.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what, condition())
    }

    private fun type(code: String) {
        // For example, '6' is position 5 ('6' - '1') and '0' is position 10. Keys are clicked
        // through their laid-out item views, so a key that is not attached makes the !! throw.
        val keyboard = activity.findViewById<NumKeyboardView>(R.id.num_keyboard)
        // Positions: 0-8 are 1-9, then delete, 0, confirm.
        for (digit in code) keyboard.findViewHolderForAdapterPosition(if (digit == '0') 10 else digit - '1')!!.itemView.performClick()
    }

    /**
     * Position 11 is the confirm key.
     */
    private fun confirm() = activity.findViewById<NumKeyboardView>(R.id.num_keyboard).findViewHolderForAdapterPosition(11)!!.itemView.performClick()

    /** A dialog the page shown has open. */
    private fun dialog(tag: String) =
        activity.supportFragmentManager.fragments.last().childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun codeView() = activity.findViewById<SelfBuildCodeView>(R.id.code_view)

    /**
     * Only attached children are read, not the adapter's full count, and each one must be a
     * TextView or the cast throws.
     */
    private fun rows(): List<TextView> {
        val list = activity.findViewById<TvVerticalGridView>(R.id.recycler_view)
        // Idling first applies pending binding and layout, so the text read is current.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun importByCode() {
        // Fewer than 6 digits: a toast, and nothing is sent.
        type("654")
        confirm()
        // A short code is turned down before any request is made, so the toast is there at once
        // and needs no waiting.
        assertEquals("请输入6位频道码", ShadowToast.getTextOfLatestToast())
        // The rejected digits stay in the field, so the next three digits complete a six-digit
        // code.
        assertEquals("654", codeView().text)

        // The sixth digit submits: the code is new, so it is imported and the field resets.
        type("321")
        waitFor("success toast") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        // An accepted import clears the field for the next code.
        assertEquals("", codeView().text)

        // The same code again: the reset question, then a new import on confirm.
        ShadowToast.reset()
        type("654321")
        // The code was imported above, so the page asks before importing it again instead of
        // sending at once.
        waitFor("reset dialog") { dialog("CommonTipsDialog") != null }
        val dialog = dialog("CommonTipsDialog")!!
        // The confirm button's id comes from another module's R class.
        dialog.dialog!!.findViewById<View>(com.streamflixtv.brave.retreat.R.id.btn_confirm).performClick()
        waitFor("success toast after reset") { ShadowToast.getTextOfLatestToast() == "导入成功" }

        // An unknown code: the backend's error shows, the field resets.
        type("999999")
        val tip = activity.findViewById<TextView>(R.id.tv_error_tip)
        // The error shows in the page's tip view, not as a toast.
        waitFor("error tip") { tip.visibility == View.VISIBLE }
        assertEquals("频道码无效，请核对后重新输入", tip.text.toString())
        assertEquals("", codeView().text)
    }

    @Test
    fun leftFromTheKeypadReachesTheImportItem() {
        // The delete key, first column: the manage item lies nearer, yet Left goes to the page's own item.
        val key = activity.findViewById<NumKeyboardView>(R.id.num_keyboard).findViewHolderForAdapterPosition(9)!!.itemView
        // Focus starts on the delete key, at position 9.
        key.requestFocus()
        // A key nothing takes moves focus, as the window does.
        if (!activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))) key.focusSearch(View.FOCUS_LEFT)?.requestFocus()
        shadowOf(Looper.getMainLooper()).idle()
        // Passing means focus moved to the import tab, not to the nearer manage item.
        assertTrue(activity.findViewById<View>(R.id.tab_import).hasFocus())
        assertTrue(activity.findViewById<View>(R.id.num_keyboard) != null)
    }

    @Test
    fun manageImportedChannels() {
        type("654321")
        waitFor("imported") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        activity.findViewById<View>(R.id.tab_manage).requestFocus()
        // Moving focus to the manage tab is enough to open that page. The list holds one group
        // header and its two channels.
        waitFor("list") { rows().size == 3 }
        assertEquals(listOf("【家庭频道组】", "客厅摄像", "家庭相册"), rows().map { it.text.toString() })

        // A channel click marks only that row.
        rows()[1].performClick()
        // The mark is written into the row's own text.
        waitFor("marked") { rows()[1].text.toString() == "✓ 客厅摄像" }

        // A header click asks; deleting the group empties the list.
        rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dialog("SelfBuildDelDialog")!!
        // A header row opens the dialog for the whole group, with the hide-channel button gone.
        assertEquals(View.GONE, dialog.dialog!!.findViewById<View>(R.id.btn_hide_channel).visibility)
        dialog.dialog!!.findViewById<View>(R.id.btn_delete_group).performClick()
        val empty = activity.findViewById<View>(R.id.ly_empty)
        // With the only group deleted, the empty state takes the list's place.
        waitFor("empty state") { empty.visibility == View.VISIBLE }

        // The empty state's button leads back to the import page.
        activity.findViewById<View>(R.id.action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.findViewById<View>(R.id.tab_import).hasFocus())
        assertTrue(activity.findViewById<View>(R.id.num_keyboard) != null)
    }

    @Test
    fun theListKeepsFocusAfterADeleteAndBackCloses() {
        type("654321")
        waitFor("imported") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        ShadowToast.reset()
        type("112233")
        waitFor("imported") { ShadowToast.getTextOfLatestToast() == "导入成功" }
        activity.findViewById<View>(R.id.tab_manage).requestFocus()
        val list = activity.findViewById<TvVerticalGridView>(R.id.recycler_view)
        // Five items are expected: three from 654321 and two from 112233. The adapter count is
        // checked because rows() counts only attached rows.
        waitFor("list") { rows().isNotEmpty() && list.adapter?.itemCount == 5 }
        rows()[0].requestFocus()
        rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog("SelfBuildDelDialog")!!.dialog!!.findViewById<View>(R.id.btn_delete_group).performClick()
        // Two items remain, so the deleted first group held three rows.
        waitFor("group deleted") { rows().isNotEmpty() && list.adapter?.itemCount == 2 }
        // Focus stays in the list, on the manage page.
        waitFor("focus in the list") { activity.findViewById<View>(R.id.recycler_view)?.hasFocus() == true }
        // The manage tab is still selected, so the delete did not switch the page.
        assertTrue(activity.findViewById<View>(R.id.tab_manage).isSelected)

        // Back from the list closes the screen; its teardown switches no page.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Running the rest of the lifecycle makes the screen's teardown run inside the test, so an
        // exception there fails it.
        controller.pause().stop().destroy()
    }
}
