/*
 * Helpers for the search page: detecting remote keys, showing and hiding the soft keyboard,
 * building the speech recognizer request and reading its answer, and opening a picked result. The
 * keyboard helpers do nothing when the context is null or has no input method manager.
 * SearchNavigator starts the player at once and reports the pick in the background; a failed
 * report is only logged and does not stop playback.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The page that holds SearchFragment: focus going up past the search bar, and the page's buttons (0 = explore). */
interface SearchPageHost {
    fun onNavigateUp()

    fun onFragmentViewClick(id: Int)
}

/** The permission request the search page's voice button makes. */
typealias PermissionRequestContract = ActivityResultContracts.RequestPermission

/**
 * Checks only the key code, so any device that sends these keys matches.
 */
object DeviceModelCompat {
    /** The voice or search key of a remote that has one: it starts voice search from anywhere on the page. */
    fun isSpecialModel(keyCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_VOICE_ASSIST || keyCode == KeyEvent.KEYCODE_SEARCH
}

object KeyboardUtils {
    /**
     * SHOW_IMPLICIT lets the system decline when the user did not ask for input directly.
     */
    fun show(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows the keyboard even where the system would wait for a touch. */
    fun forceShow(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }
}

object SoftInputUtils {
    /**
     * The view must be attached, because its window token identifies the window. Flags 0 hide the
     * keyboard however it was shown.
     */
    fun hide(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/** The system speech recognizer's request: free-form speech in the given language, with a prompt. */
object VoiceSearchIntents {
    /**
     * EXTRA_CALLING_PACKAGE names this app to the recognizer; languageTag is a language tag such
     * as en-US.
     */
    fun create(context: Context, prompt: String, languageTag: String): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
            .putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
}

object VoiceResultParser {
    /** The recognizer's best match, "" when it heard nothing or was cancelled. */
    fun parse(data: Intent?): String =
        data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull().orEmpty()
}

/** Opens a search result: a live channel or a title, after telling the backend which one was picked. */
object SearchNavigator {
    fun open(context: Context, owner: LifecycleOwner, isLive: Boolean, id: Long, name: String?) {
        Logger.d("SearchNavigator", "open $name ($id, live=$isLive)")
        // Runs in the owner's lifecycle scope, so the report may be cancelled if the owner is
        // destroyed first.
        owner.lifecycleScope.launch {
            try {
                // blockingFirst waits for the Rx call's first item on the io dispatcher, so the
                // main thread is never blocked.
                withContext(AppDispatchers.io) { ApiClient.getApiService().uploadSearchPlay(id.toString()).blockingFirst() }
            } catch (e: Exception) {
                Logger.warn("SearchNavigator", e.toString())
            }
        }
        // Runs without waiting for the report, so playback starts even if the report fails.
        PersonalApis.openPlayer(context, isLive, id, FROM_SEARCH)
    }

    /**
     * The source label passed to the player.
     */
    private const val FROM_SEARCH = "搜索"
}
