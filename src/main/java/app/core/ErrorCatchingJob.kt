package app.core

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

// Coroutine whose uncaught failures are handed to the error reporter.
@OptIn(InternalCoroutinesApi::class)
open class ErrorCatchingJob(context: CoroutineContext, parentActive: Boolean) :
    AbstractCoroutine<Unit>(context, true, parentActive) {

    /**
     * Every exception goes to handleCoroutineException with this job's context, and the method
     * always returns true.
     */
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}
