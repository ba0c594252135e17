package app.core

import app.core.yt

// Coroutine whose uncaught failures are handed to the error reporter.
open class ErrorCatchingJob(context: yt, parentActive: Boolean) :
    CoroutineJob<Unit>(context, true, parentActive) {

    /**
     * Every exception goes to ErrorReporter with this job's context, and the method always returns
     * true.
     */
    override fun handleException(exception: Throwable): Boolean {
        ErrorReporter.report(context, exception)
        return true
    }
}
