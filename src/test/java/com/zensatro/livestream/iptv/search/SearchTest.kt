/*
 * Drives SearchActivity in a television configuration against the backend rule. It covers typed
 * searches and their result grid, the view model's handling of repeated and overlapping searches,
 * and voice search through a language chooser and the speech recognizer. It also covers keywords
 * sent from a phone to an HTTP server whose address is in the page's QR code, and opening a
 * result. page() reaches the search fragment through its host fragment, and names() reads the name
 * label of each laid-out grid row.
 */
package com.zensatro.livestream.iptv.search

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.core.SearchFragment
import app.core.SearchQrCodeProvider
import app.core.SearchViewModel
import app.core.UserManager
import com.zensatro.livestream.iptv.player.vod.VodActivity
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.zensatro.livestream.iptv.activity.LiveActivity
import com.dianshijia.tvrecyclerview.widget.TvVerticalGridView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import backend.StandInBackendRule
import backend.signInAs
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Search through SearchActivity: typed, voice, from a phone by QR, and opening a result. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SearchTest {
    @get:Rule
    val server = StandInBackendRule()

    private lateinit var activity: SearchActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // SearchQrCodeProvider is reached statically, so stopping its server here keeps a server
        // started by one test from running into the next.
        SearchQrCodeProvider.stopServer()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 s of real time, idling the looper and sleeping 5 ms between checks, then
     * asserts once more with the given message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        assertTrue(what, condition())
    }

    /**
     * The !! throws if the host has no search page yet.
     */
    private fun page() = (activity.supportFragmentManager.findFragmentById(R.id.fl_search_host) as SearchHostFragment).search()!!

    private fun grid() = activity.findViewById<TvVerticalGridView>(R.id.grid_search_content)

    private fun names(): List<String> {
        idle()
        // Only attached rows are read, after idling so the grid is laid out.
        return (0 until grid().childCount).map { grid().getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    private fun type(text: String) {
        val edit = activity.findViewById<EditText>(R.id.search_edit)
        edit.setText(text)
        // Firing the IME search action submits the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun typedSearchShowsResultsOrTheEmptyState() {
        type("  cctv ")
        // The padded text still finds the two live results.
        waitFor("live results") { grid().visibility == View.VISIBLE && names() == listOf("CCTV1 综合", "CCTV5 体育") }

        // The same text within 800 ms is ignored: no answer comes; after that it searches again.
        var answers = 0
        // observeForever hands over any current value at once, so the count is reset to 0 on the
        // next line.
        ViewModelProvider(page())[SearchViewModel::class.java].results.observeForever { answers++ }
        answers = 0
        type("cctv")
        // Real time lets a network answer arrive, and idle delivers it. None must come.
        Thread.sleep(300)
        idle()
        assertEquals(0, answers)
        // 900 ms of app time is past the 800 ms window, so the same text searches again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        type("cctv")
        waitFor("results again") { answers == 1 && grid().visibility == View.VISIBLE }

        type("没有这部片")
        waitFor("empty state") { activity.findViewById<View>(R.id.tv_search_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, grid().visibility)
    }

    @Test
    fun onlyTheLatestSearchAnswers() {
        val viewModel = SearchViewModel()
        // Two searches run back to back, so an answer to the first can still arrive.
        viewModel.keyWorksSearch("CCTV")
        viewModel.keyWorksSearch("流浪")
        waitFor("answer") { viewModel.loading.value == false && viewModel.results.value != null }
        // Extra real time and an idle give a late answer to the first search the chance to
        // overwrite the results, which must not happen.
        Thread.sleep(300)
        idle()
        assertEquals(listOf("流浪星球"), viewModel.results.value!!.data.map { it.name })
    }

    @Test
    fun voiceSearchAsksTheLanguageThenSearchesWhatWasHeard() {
        // Without a recognizer on the device: a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Presses within 900 ms of the last are dropped; the test's clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Without a recognizer registered, choosing a language ends in the toast checked below.
        activity.findViewById<View>(R.id.iv_voice_search).performClick()
        pickLanguage(1)
        assertEquals("当前设备不支持语音搜索", ShadowToast.getTextOfLatestToast())

        // With one: Cantonese is asked for, and what it heard is searched.
        val recognizer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "speech.app"; name = "speech.app.Recognize" } }
        // Robolectric's package manager now reports an activity for the recognize-speech intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        activity.findViewById<View>(R.id.iv_voice_search).performClick()
        pickLanguage(1)
        // The recognizer is started for a result, and the test reads that request instead of
        // opening a real screen.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        assertEquals("yue-Hant-HK", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        // Delivers the heard words with RESULT_OK, the way the recognizer would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("流浪")))
        waitFor("voice result searched") { names() == listOf("流浪星球") }
        // The heard text is also put into the search field.
        assertEquals("流浪", activity.findViewById<EditText>(R.id.search_edit).text.toString())
    }

    private fun pickLanguage(position: Int) {
        idle()
        // The chooser lives under the search page's child fragment manager, not the activity's.
        val dialog = page().childFragmentManager.findFragmentByTag("ChannelsDialog") as DialogFragment
        val list = dialog.dialog!!.findViewById<TvVerticalGridView>(com.zensatro.livestream.iptv.common.R.id.vgv_grid_list)
        // Every option shows in the list the dialog sized (rows of 60 px, 30 px gaps).
        assertEquals(list.adapter!!.itemCount, list.childCount)
        // The last row ends inside the list, so no option needs scrolling.
        assertTrue(list.getChildAt(list.childCount - 1).bottom <= list.height)
        idle()
        // Clicking the item view at that adapter position picks the language.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun keywordFromAPhoneIsSearchedOnTheTv() {
        // The phone reads the server's address and session from the QR shown on the page.
        val qr = (activity.findViewById<ImageView>(R.id.iv_mobile_qr).drawable as BitmapDrawable).bitmap
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_mobile_qr_block).visibility)
        // The QR text is JSON holding ip, port and sessionId.
        val payload = JsonParser.parseString(decode(qr)).asJsonObject
        val url = "http://${payload["ip"].asString}:${payload["port"].asInt}/search?sessionId=${payload["sessionId"].asString}" +
            "&keyword=" + URLEncoder.encode("流浪", "UTF-8")
        // The server answers 200 for the page's own session.
        assertEquals(200, status(url))
        // Any other session id is refused with 403.
        assertEquals(403, status(url.replace(payload["sessionId"].asString, "other")))
        waitFor("phone keyword searched") { names() == listOf("流浪星球") }

        // The server stops with the page's view: the QR's session no longer reaches the TV.
        activity.supportFragmentManager.beginTransaction().remove(activity.supportFragmentManager.findFragmentById(R.id.fl_search_host)!!).commitNow()
        // Either the connection fails, which runCatching turns into null, or it answers with
        // something other than 200.
        assertTrue(runCatching { status(url) }.getOrNull() != 200)
    }

    /**
     * A 2 s connect timeout keeps a stopped server from stalling the test.
     */
    private fun status(url: String) = (URL(url).openConnection() as HttpURLConnection).run { connectTimeout = 2000; responseCode }

    /**
     * Reads the bitmap's ARGB pixels into ZXing's luminance source and decodes them. QRCodeReader
     * throws if it finds no code.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun resultsOpenTheChannelOrTheTitle() {
        // A signed-in viewer opens live channels too.
        signInAs("search${System.nanoTime()}@example.com")
        type("流浪")
        waitFor("title result") { names() == listOf("流浪星球") }
        grid().getChildAt(0).performClick()
        val vod = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, VodActivity::class.java), vod.component)
        // A title result opens VodActivity with a long cid extra.
        assertEquals(101L, vod.getLongExtra("cid", 0))

        // 900 ms of app time, more than the 800 ms window that drops repeated searches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        type("东方")
        waitFor("result") { names() == listOf("东方卫视") }
        grid().getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, LiveActivity::class.java), started.component)
        // A live channel instead opens LiveActivity, with the cid as a string and the search page
        // named in key_from.
        assertEquals("2001", started.getStringExtra("cid"))
        assertEquals("搜索", started.getStringExtra("key_from"))
        // Signing out keeps this login from carrying into later tests through UserManager.
        UserManager.getInstance().logout()
    }
}
