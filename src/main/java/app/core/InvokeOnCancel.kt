package app.core

internal class InvokeOnCancel(
    private val handler: (Throwable?) -> Unit
) : CancelHandler() {

    /**
     * Passes the cause through unchanged; it may be null.
     */
    override fun invoke(cause: Throwable?) {
        handler(cause)
    }
}
