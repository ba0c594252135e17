/*
 * Runs an interactive session as a single Robolectric test. main starts StandInBackend, passes the
 * arguments through a system property and runs the class with JUnitCore; session builds the first
 * intent, then loops over lines of standard input. The stack of ActivityControllers models the
 * task: launch pushes or reuses entries, settle runs app time and turns recorded starts and
 * finishes into lifecycle calls, and press, type and enter feed input to the foreground window.
 * show lays out and draws a few frames, then prints the top activity, the dialog, focus, texts,
 * new toasts and the oldest open permission request.
 */
package com.zensatro.livestream.iptv

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import backend.StandInBackend
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The README's start command: does the host's part (a 1080p TV) under Robolectric. Starts the stand-in
 * backend, the manifest's launcher or the activity given with `am start`-style extras, then reads one
 * action a line from standard input (a remote key, `text`, `wait N`, `shot FILE`) and prints the screen
 * after each. Started and finished activities are brought up and down as the system would.
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartCommand {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Activity controllers from bottom to top. The last is the foreground activity, and the
     * session ends when the stack is empty.
     */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val asks = mutableListOf<Pair<Activity, Intent>>() // permission requests waiting for ALLOW or DENY
    private var toasts = 0 // the toasts printed so far

    @Test
    fun session() {
        // main joins the arguments with newlines. A first argument not starting with a dash names
        // the activity; the rest are flag, key, value triples.
        val args = System.getProperty("start.args").split("\n").filter { it.isNotEmpty() }
        val named = args.firstOrNull()?.takeUnless { it.startsWith("-") }
        // For example, "LiveActivity --es cid 1001" opens LiveActivity with cid as a string extra.
        // With no name, the launcher intent is used.
        val intent = extras(if (named == null) launcherIntent() else Intent().setClassName(app, manifestName(named)), args.drop(if (named == null) 0 else 1))
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch screen
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)) // a device has been up a while when the app opens
        ShadowChoreographer.setPaused(true) // frames come with app time, so endless animations can't hold idle()
        // A launch that finds no activity prints why and ends the session.
        if (!launch(intent)) return
        settle(200)
        show()
        while (true) {
            // End of input ends the session. Blank lines and lines starting with # are skipped.
            val line = readLine()?.trim() ?: break
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            // The first word is the action, in any case; the rest is its argument.
            val word = line.substringBefore(' ').uppercase()
            val rest = line.substringAfter(' ', "").trim()
            when {
                // WAIT takes seconds with a fraction, so WAIT 1.5 runs 1500 ms of app time.
                word == "WAIT" -> settle((rest.toDouble() * 1000).toLong())
                word == "SHOT" -> shot(File(rest))
                word == "TEXT" -> type(rest)
                word == "ENTER" -> enter()
                word == "ALLOW" || word == "DENY" -> answer(word == "ALLOW")
                word == "AM" -> rest.split(Regex("\\s+")).let { launch(extras(Intent().setClassName(app, manifestName(it[0])), it.drop(1))); settle(200) }
                // KEYS is checked first. A single digit maps by offset from KEYCODE_0, so 7 gives
                // KEYCODE_0 + 7.
                KEYS.containsKey(word) || word.matches(Regex("[0-9]")) -> press(KEYS[word] ?: (KeyEvent.KEYCODE_0 + word.toInt()))
                else -> println("? unknown action: $line")
            }
            // A BACK on the last activity can finish it, and settle then empties the stack.
            if (stack.isEmpty()) return println("-- the app has closed")
            show()
        }
    }

    private fun launcherIntent(): Intent {
        val pm = app.packageManager
        // The leanback launcher entry is preferred on this TV configuration. With neither entry,
        // the !! fails the session.
        return (pm.getLeanbackLaunchIntentForPackage(app.packageName) ?: pm.getLaunchIntentForPackage(app.packageName))!!
    }

    /** A short name ("LiveActivity") stands for the manifest's activity of that name. */
    private fun manifestName(name: String): String {
        // A name with a dot is taken as a full class name. A short name that matches no activity
        // is returned unchanged and then fails in Class.forName.
        if (name.contains('.')) return name
        val activities = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_ACTIVITIES).activities
        return activities?.firstOrNull { it.name.endsWith(".$name") }?.name ?: name
    }

    /** Extras as `am start` types them: -e/--es string, --ei int, --el long, --ez boolean. */
    private fun extras(intent: Intent, args: List<String>): Intent = intent.also {
        // Arguments are read three at a time. A trailing group of one or two fails in the
        // destructuring, and an unknown flag throws.
        args.chunked(3).forEach { (flag, key, value) ->
            when (flag) {
                "-e", "--es" -> intent.putExtra(key, value)
                "--ei" -> intent.putExtra(key, value.toInt())
                "--el" -> intent.putExtra(key, value.toLong())
                "--ez" -> intent.putExtra(key, value.toBoolean())
                else -> throw IllegalArgumentException("unknown extra flag $flag")
            }
        }
    }

    /**
     * Brings up the intent's activity as the system does on startActivity: a new instance over the current one,
     * or, where the flags or the manifest's launch mode say so, the existing one gets it in onNewIntent.
     */
    private fun launch(intent: Intent): Boolean {
        // A permission request is queued for ALLOW or DENY instead of opening an activity.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return asked(intent)
        // An implicit intent is resolved through the package manager; if none resolves, launch
        // returns false.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val type = try {
            Class.forName(name ?: return false.also { println("-- no screen here answers $intent") })
        } catch (e: ClassNotFoundException) {
            return false.also { println("-- $name is not in the build") }
        }
        // Launch mode constants rise from standard through singleTop to singleTask and
        // singleInstance, so >= LAUNCH_SINGLE_TASK covers every mode from singleTask up.
        val mode = app.packageManager.getActivityInfo(ComponentName(app, type), 0).launchMode
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP
        val clearTop = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK
        // The topmost instance of the same class, or -1.
        val found = stack.indexOfLast { it.get().javaClass == type }
        // CLEAR_TASK destroys the whole stack before the new instance is pushed.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) clearFrom(0)
        else if (found >= 0 && (mode >= ActivityInfo.LAUNCH_SINGLE_TASK || singleTop && (clearTop || found == stack.lastIndex))) {
            // An existing instance is reused when its mode is singleTask or above, or when it is
            // single top and either clear-top or already on top. Any activities above it are
            // destroyed first.
            val resumed = found == stack.lastIndex
            clearFrom(found + 1)
            // A resumed activity is paused around onNewIntent. One that sat under others was
            // stopped, so it restarts and regains window focus.
            if (resumed) stack[found].pause().newIntent(intent).resume()
            else stack[found].newIntent(intent).restart().resume().windowFocusChanged(true)
            return true
        } else if (clearTop && found >= 0) clearFrom(found)
        else stack.lastOrNull()?.pause()?.stop()
        // setup runs create, start, postCreate, resume and visible.
        stack += Robolectric.buildActivity(type.asSubclass(Activity::class.java), intent).setup()
        return true
    }

    /** Destroys the activities from [index] up, the top one from resumed. */
    private fun clearFrom(index: Int) {
        var top = true
        // Only the first entry removed, the top one, is resumed and needs pause and stop; those
        // below were stopped by launch. With four entries and index 1, entries 3, 2 and 1 are
        // destroyed in that order.
        while (stack.size > index) stack.removeAt(stack.lastIndex).apply { if (top) pause().stop() }.destroy().also { top = false }
    }

    /** The system's permission dialog: waits for ALLOW or DENY for the activity that asked. */
    private fun asked(request: Intent): Boolean {
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
        // The asker is the topmost activity whose last requested permissions match the request's
        // names; if none matches, it is the top activity.
        val asker = stack.lastOrNull { shadowOf(it.get()).lastRequestedPermission?.requestedPermissions.contentEquals(names) } ?: stack.last()
        asks += asker.get() to request
        return true
    }

    /** Answers the oldest open permission request as the user would, and hands the result to the activity that asked. */
    private fun answer(allow: Boolean) {
        asks.removeAll { it.first.isDestroyed } // a closed screen's dialog went with it
        // Requests are answered oldest first.
        val (asker, request) = asks.removeFirstOrNull() ?: return println("-- no permission request is open")
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Granting on the application lets later checks see the permission. A denial grants
        // nothing.
        if (allow) shadowOf(app).grantPermissions(*names)
        val results = IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)
        // The result reaches the asker through its request intent, with one grant or denial per
        // name.
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, data)
        settle(200)
    }

    /** Runs [ms] of app time in 100 ms steps, leaving real time for the backend's threads to answer. */
    private fun settle(ms: Long) {
        // Each round takes 25 ms of real time and up to 100 ms of app time, so settle(250) runs
        // 100, 100 and 50 ms. settle(0) still runs one round with zero app time.
        var left = ms
        do {
            Thread.sleep(25)
            shadowMainLooper().idleFor(Duration.ofMillis(minOf(left, 100)))
            draw()
            left -= 100
            // Repeats until nothing new is started or finishing, because an activity brought up
            // here may itself start or finish another.
            while (true) {
                shadowMainLooper().idle()
                // Robolectric hands out the last started first: bring them up in the order started, the last in front
                val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
                if (started.isNotEmpty()) { started.asReversed().forEach(::launch); continue }
                // Any finishing activity is removed, not only the top one.
                val done = stack.indexOfFirst { it.get().isFinishing }
                if (done < 0) break
                val top = done == stack.lastIndex
                val gone = stack.removeAt(done)
                if (top) gone.pause().stop()
                gone.destroy()
                val below = stack.lastOrNull() ?: break
                if (top) {
                    // Any failure delivering the result is ignored; the activity below is resumed
                    // either way.
                    runCatching { shadowOf(below.get()).receiveResult(gone.intent, shadowOf(gone.get()).resultCode, shadowOf(gone.get()).resultIntent) }
                    below.restart().resume().windowFocusChanged(true)
                }
            }
        } while (left > 0 && stack.isNotEmpty())
    }

    /**
     * The topmost dialog still showing, or null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The foreground window's root: the open dialog's, else the top activity's. */
    private fun window(): View = (dialog()?.window ?: stack.last().get().window).decorView

    /** A remote's key as a down/up pair; an unhandled arrow moves focus as the system's view root does. */
    private fun press(code: Int) {
        // Both events share one down time and come from the dpad source, as a remote's key does.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            dispatch(KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
        }
        settle(200)
    }

    private fun dispatch(event: KeyEvent) {
        // Activity.getCurrentFocus is its window's focused view on a device; Robolectric returns only what it is handed.
        stack.last().get().let { shadowOf(it).setCurrentFocus(it.window.decorView.findFocus()) }
        val root = window() as ViewGroup
        // Up events and handled downs end here; only an unhandled arrow goes on to move focus.
        if (root.dispatchKeyEvent(event) || event.action != KeyEvent.ACTION_DOWN) return
        val direction = DIRECTIONS[event.keyCode] ?: return
        // With nothing focused, the window restores its default focus instead of moving.
        val focused = root.findFocus() ?: return run { root.restoreDefaultFocus() }
        // A view that handles the unhandled move takes precedence over focus search.
        if (root.dispatchUnhandledMove(focused, direction)) return
        // A search that finds nothing, or finds the same view, leaves focus where it is.
        val next = focused.focusSearch(direction)?.takeIf { it !== focused } ?: return
        // The old focus rect is mapped from the focused view's coordinates into the next view's,
        // and handed over as the previously focused rect.
        val rect = Rect().also { focused.getFocusedRect(it) }
        root.offsetDescendantRectToMyCoords(focused, rect)
        root.offsetRectIntoDescendantCoords(next, rect)
        next.requestFocus(direction, rect)
    }

    /** Types into the focused field as an input method commits text; elsewhere as key presses. */
    private fun type(text: String) {
        val field = window().findFocus()
        // Replaces the selection, or inserts at the cursor when the selection is empty. A negative
        // selection, meaning no cursor, is treated as 0.
        if (field is EditText) field.text.replace(field.selectionStart.coerceAtLeast(0), field.selectionEnd.coerceAtLeast(0), text)
        else KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach(::dispatch)
        settle(200)
    }

    /** Enter as the remote's keyboard gives it: a text field's editor action (Search, Done, ...), else the Enter key. */
    private fun enter() {
        val info = EditorInfo()
        // Only a view that opens an input connection counts as a text field. The EditorInfo it
        // fills gives the action.
        val field = window().findFocus()?.takeIf { it.onCheckIsTextEditor() }?.onCreateInputConnection(info)
        // A field that asks for no Enter action gets the plain key instead.
        if (field == null || info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) return press(KeyEvent.KEYCODE_ENTER)
        // IME_MASK_ACTION keeps only the action part of imeOptions, such as search or done.
        field.performEditorAction(info.imeOptions and EditorInfo.IME_MASK_ACTION)
        settle(200)
    }

    private fun shot(file: File) {
        // The bitmap has the activity window's size. A dialog's window is drawn onto it at the
        // position its gravity and offsets give.
        val screen = stack.last().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in listOfNotNull(screen, dialog()?.window?.decorView)) {
            val params = root.layoutParams as WindowManager.LayoutParams
            // A dim-behind window first darkens everything drawn so far by its dim amount; 0.5
            // gives alpha 127.
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            // Gravity.apply places a root of the window's size within the screen rect, so a
            // centred 400-pixel-wide dialog on a 1920-pixel-wide screen starts at x 760.
            val at = Rect().also { Gravity.apply(params.gravity, root.width, root.height, Rect(0, 0, screen.width, screen.height), params.x, params.y, it) }
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        // Missing parent directories are made first, and an existing file is overwritten.
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-- saved ${file.path}")
    }

    /**
     * Drawn into but never read: it only lets draw() run each view's drawing code. Its size
     * matches the 1920x1080 pixels that 960x540 dp gives at xhdpi.
     */
    private val scratch by lazy { Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)) }

    /**
     * Draws the windows as a frame would: scrolls and animations that advance in draw (computeScroll) go on.
     * As a view root does before it draws, the window's drawing time is set to the frame's (the scheduler's
     * clock): view animations (android.view.animation) advance by it.
     */
    private fun draw() {
        for (root in listOfNotNull(stack.lastOrNull()?.get()?.window?.decorView, dialog()?.window?.decorView)) {
            // mAttachInfo is null for a window that is not attached, and then only the draw
            // happens.
            ReflectionHelpers.getField<Any?>(root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
            root.draw(scratch)
        }
    }

    private fun show() {
        // a frame lays out and draws what the line changed (the paused choreographer runs none by itself)
        for (frame in 1..5) {
            shadowMainLooper().idleFor(ShadowChoreographer.getFrameDelay())
            draw()
            if (listOfNotNull(stack.last().get().window.decorView, dialog()?.window?.decorView).none { it.isLayoutRequested }) break
        }
        val shown = shadowOf(app).shownToasts
        // Only toasts shown since the last call are printed, with the text read from the shadow's
        // field.
        shown.drop(toasts).forEach { println("toast: " + ReflectionHelpers.getField<String>(shadowOf(it), "text")) }
        toasts = shown.size
        val activity = stack.last().get()
        println("activity: ${activity.javaClass.name}")
        // A dialog owned by a DialogFragment is named by the fragment's class, otherwise by the
        // dialog's own.
        dialog()?.let { d -> println("dialog: ${(dialogFragment(activity, d) ?: d).javaClass.name}") }
        val focused = window().findFocus()
        println("focus: " + (focused?.let { "${it.javaClass.simpleName} ${idName(it)} ${(it as? TextView)?.text?.let { t -> "\"$t\"" } ?: ""}" } ?: "none"))
        println("texts: " + texts(activity.window.decorView).joinToString(" | "))
        dialog()?.let { println("dialog texts: " + texts(it.window!!.decorView).joinToString(" | ")) }
        // Only the oldest open request is shown, since answer handles that one next.
        asks.firstOrNull()?.let { (_, request) ->
            println("permission: " + request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.joinToString { it.substringAfterLast('.') } + "? (ALLOW or DENY)")
        }
    }

    private fun dialogFragment(activity: Activity, dialog: Dialog): Fragment? {
        // Searches depth-first through the child fragment managers for the DialogFragment that
        // holds this dialog.
        fun find(fragments: List<Fragment>): Fragment? = fragments.firstNotNullOfOrNull {
            if (it is DialogFragment && it.dialog === dialog) it else find(it.childFragmentManager.fragments)
        }
        return (activity as? FragmentActivity)?.let { find(it.supportFragmentManager.fragments) }
    }

    /**
     * Prints the id's resource entry name, such as #title; an id with no entry falls back to its
     * number.
     */
    private fun idName(view: View): String =
        if (view.id == View.NO_ID) "" else "#" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())

    /** The shown, non-empty texts on screen, top to bottom and left to right. */
    private fun texts(root: View): List<String> {
        val found = mutableListOf<Triple<Int, Int, String>>()
        fun walk(view: View) {
            // isShown cuts off hidden subtrees, and getGlobalVisibleRect drops texts clipped
            // entirely out of view.
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect())) {
                val at = IntArray(2).also { view.getLocationOnScreen(it) }
                found += Triple(at[1], at[0], view.text.toString().replace('\n', ' '))
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        // Sorted by top edge, then by left edge, so two texts on the same line print left one
        // first.
        return found.sortedWith(compareBy({ it.first }, { it.second })).map { it.third }
    }

    companion object {
        /**
         * OK is a second name for CENTER.
         */
        private val KEYS = mapOf(
            "UP" to KeyEvent.KEYCODE_DPAD_UP, "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
            "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT, "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
            "CENTER" to KeyEvent.KEYCODE_DPAD_CENTER, "OK" to KeyEvent.KEYCODE_DPAD_CENTER,
            "BACK" to KeyEvent.KEYCODE_BACK, "MENU" to KeyEvent.KEYCODE_MENU,
        )
        private val DIRECTIONS = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
        )

        /** mvn -q test-compile exec:java -Dexec.args="[Activity] [-e key value ...]" < keys.txt */
        @JvmStatic
        fun main(args: Array<String>) {
            // Robolectric is told not to use its pre-instrumented Android jars.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            // session splits this value on newlines and drops the empty parts.
            System.setProperty("start.args", args.joinToString("\n"))
            val backend = StandInBackend.start(0)
            // The session runs without StandInBackendRule, so the base URL is set here before the
            // run.
            System.setProperty("api.base.url", backend.url())
            // The backend stops whether or not the run throws.
            val result = try { JUnitCore.runClasses(StartCommand::class.java) } finally { backend.stop() }
            result.failures.forEach { println(it.trace) }
            // Exits with 0 only when the session test passed, which also ends any threads still
            // running.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
