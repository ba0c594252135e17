package app.core

import java.io.Closeable

/**
 * Closes the receiver; a failure while closing is added to [cause] as suppressed.
 */
internal object CloseableUtils {

    /**
     * A null receiver does nothing; without a cause, a close failure propagates to the caller.
     */
    internal fun Closeable?.closeFinally(cause: Throwable?) = when {
        this == null -> {}
        cause == null -> close()
        else ->
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
    }

}
