package app.core

import java.util.ServiceLoader

internal object ExceptionHandlers {
    /**
     * Handlers are loaded once through ServiceLoader using this interface's class loader.
     */
    val HANDLERS: List<ExceptionHandler> = ServiceLoader.load(
        ExceptionHandler::class.java,
        ExceptionHandler::class.java.classLoader
    ).iterator().asSequence().toList()

    fun handleUncaught(context: CoroutineContext, exception: Throwable) {
        for (handler in HANDLERS) {
            try {
                handler.handleException(context, exception)
            } catch (original: Throwable) {
                val thread = Thread.currentThread()
                val current = combineExceptions(exception, original)
                thread.uncaughtExceptionHandler.uncaughtException(thread, current)
            }
        }

        val thread = Thread.currentThread()
        // Attaching the context is best effort, and the exception still reaches the thread's
        // handler.
        runCatching { exception.addSuppressed(DiagnosticContextException(context)) }
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }
}
