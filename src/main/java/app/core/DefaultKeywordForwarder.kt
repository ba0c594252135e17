/*
 * Passes each keyword to SearchQrCodeProvider's callback and does nothing when none is set.
 */
package app.core

object DefaultKeywordForwarder : UnaryFunction<String, Unit> {
    override fun invoke(keyword: String) {
        val callback = SearchQrCodeProvider.getKeywordCallback()
        callback?.invoke(keyword)
    }
}
