/*
 * Unchecked exception type with no message or cause of its own.
 */
package app.core

class AppRuntimeException : RuntimeException()
