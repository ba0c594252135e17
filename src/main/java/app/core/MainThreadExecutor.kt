/*
 * Holds one shared Handler on the main looper. post and postDelayed queue each task there, so
 * tasks run in order behind whatever the main thread is already doing.
 */
package app.core

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread, now or after a delay. */
class MainThreadExecutor private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    companion object {
        private val instance = MainThreadExecutor()

        @JvmStatic
        fun getInstance(): MainThreadExecutor = instance
    }
}
