/*
 * A single-method callback, so Kotlin callers can pass a lambda.
 */
package app.core

/**
 * Told when the backend has ended the session (see LoginExpiryInterceptor).
 */
fun interface LogoutListener {
    fun onLogout()
}
