package app.core

class ContinuationCancelHandler(@JvmField val continuation: ResumableContinuation<*>) :
    AbstractWrapper() {
    override fun onCancel(cause: Throwable?) {
        // Parent cancellation is forwarded using the cause derived from job.
        continuation.cancelByParent(continuation.cancellationCause(job))
    }
}
