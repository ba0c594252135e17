package app.core

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

// Stand-in Main dispatcher used when none could be loaded; every use fails.
class MissingMainDispatcher(private val cause: Throwable?, private val errorMessage: String?) :
    MainCoroutineDispatcher(), DelayScheduler {

    /**
     * With a cause, throws IllegalStateException wrapping it, adding errorMessage when present.
     * Otherwise it throws IllegalStateException saying the module is missing.
     */
    private fun throwInitError(): Nothing {
        if (cause != null) {
            var message: String = "Module with the Main dispatcher had failed to initialize"
            if (errorMessage != null) {
                message += ". $errorMessage"
            }
            throw IllegalStateException(message, cause)
        }
        throw IllegalStateException("Module with the Main dispatcher is missing")
    }

    override val immediate: MainCoroutineDispatcher get() = this

    /**
     * Fails at the first check instead of answering, so callers never get as far as dispatching.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        throwInitError()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) = throwInitError()

    override fun scheduleResumeAfterDelay(time: Long, continuation: CancellableContinuation<Unit>) = throwInitError()

    /**
     * Names the cause only when there is one, e.g. "Dispatchers.Main[missing]" when there is none.
     */
    override fun toString(): String =
        "Dispatchers.Main[missing${if (cause != null) ", cause=$cause" else ""}]"
}
