/*
 * An Error subclass that carries a message together with its cause.
 */
package app.core

class WrappedError(message: String, cause: Throwable) : Error(message, cause)
