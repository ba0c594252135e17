package app.core

import app.core.hj
import app.core.mg1
import app.core.yt

// Stand-in Main dispatcher used when none could be loaded; every use fails.
class MissingMainDispatcher(private val cause: Throwable?, private val errorMessage: String?) :
    mg1(), DelayScheduler {

    /**
     * With a cause, throws IllegalStateException wrapping it, adding errorMessage when present.
     * Otherwise MainDispatcherLoader.reportMissing must throw, because this returns Nothing.
     */
    private fun throwInitError(): Nothing {
        if (cause != null) {
            var message: String = "Module with the Main dispatcher had failed to initialize"
            if (errorMessage != null) {
                message += ". $errorMessage"
            }
            throw IllegalStateException(message, cause)
        }
        MainDispatcherLoader.reportMissing()
    }

    override fun v(): mg1 = this

    /**
     * Fails at the first check instead of answering, so callers never get as far as dispatching.
     */
    override fun t(context: yt): Boolean {
        throwInitError()
    }

    override fun m(context: yt, block: Runnable) = throwInitError()

    override fun j(time: Long, continuation: hj<in Unit>) = throwInitError()

    /**
     * Names the cause only when there is one, e.g. "Dispatchers.Main[missing]" when there is none.
     */
    override fun toString(): String =
        "Dispatchers.Main[missing${if (cause != null) ", cause=$cause" else ""}]"
}
