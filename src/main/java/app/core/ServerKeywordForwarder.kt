/*
 * Forwards keywords to SearchQrCodeProvider's current callback, reading it anew on each call.
 */
package app.core

object ServerKeywordForwarder : UnaryFunction<String, Unit> {
    override fun invoke(keyword: String) {
        val callback = SearchQrCodeProvider.getKeywordCallback()
        callback?.invoke(keyword)
    }
}
