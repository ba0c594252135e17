package app.core

import kotlin.Function as ResultFunction

// A fun interface, so callers can pass a trailing lambda.
fun interface UnaryFunction<P1, R > : ResultFunction<R> {
     fun invoke(p1: P1): R
}
