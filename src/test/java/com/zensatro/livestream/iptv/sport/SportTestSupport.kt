/*
 * Shared helpers for the sport tests. idleUntil advances the Robolectric main looper until a
 * condition holds, and two recursive walks over a view tree either collect or find the texts of
 * shown TextViews.
 */
package com.zensatro.livestream.iptv.sport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, a step of app time at a time, until the condition holds (30 s of real time at most). */
fun idleUntil(step: Duration = Duration.ofMillis(100), condition: () -> Boolean) {
    // The limit is wall-clock time, so a long step counts only by how long each idle takes to run.
    val end = System.currentTimeMillis() + 30_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        shadowOf(Looper.getMainLooper()).idleFor(step)
        // The short sleep gives other threads time to post their results to the looper before the
        // next check.
        Thread.sleep(5)
    }
}

/** The texts of the shown text views under the view, in layout order. */
fun shownTexts(view: View): List<String> = when {
    // isShown also checks the parents, so a hidden subtree contributes nothing.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first shown text view under the view with the text. */
fun findText(view: View, text: String): TextView? = when {
    !view.isShown -> null
    view is TextView -> view.takeIf { it.text.toString() == text }
    // Children are tried in order and the first match wins, so an earlier duplicate text hides any
    // later ones.
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}
