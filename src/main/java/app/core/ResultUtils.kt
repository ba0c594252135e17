package app.core

/**
 * throwOnFailure rethrows the wrapped exception and ignores every other value.
 */
fun createFailure(exception: Throwable): Any = Failure(exception)

fun throwOnFailure(value: Any?): Unit { if (value is Failure) throw value.exception }
