/*
 * Thin wrappers over android.util.Log whose many names map onto four levels. log, d and debug
 * write debug; i and info write info; warn writes a warning; e and error write errors.
 */
package app.core

import android.util.Log

/** The app's log. Messages without a tag go under the app's own tag. */
object Logger {
    private const val TAG = "LiveTV"

    @JvmStatic fun log(msg: String?) = d(TAG, msg)
    @JvmStatic fun log(tag: String, msg: String?) = d(tag, msg)
    @JvmStatic fun d(msg: String?) = d(TAG, msg)
    /**
     * A null message is written as the text "null", because toString is called on the nullable
     * value.
     */
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg.toString()) }
    @JvmStatic fun debug(msg: String?) = d(TAG, msg)
    @JvmStatic fun debug(tag: String, msg: String?) = d(tag, msg)
    @JvmStatic fun i(msg: String?) = info(TAG, msg)
    @JvmStatic fun info(msg: String?) = info(TAG, msg)
    @JvmStatic fun info(tag: String, msg: String?) { Log.i(tag, msg.toString()) }
    @JvmStatic fun warn(tag: String, msg: String?) { Log.w(tag, msg.toString()) }
    @JvmStatic fun e(tag: String, msg: String?) = error(tag, msg)
    @JvmStatic fun error(msg: String?) = error(TAG, msg)
    @JvmStatic fun error(tag: String, msg: String?) { Log.e(tag, msg.toString()) }
}
