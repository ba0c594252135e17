package app.core

// A fun interface, so callers can pass a trailing lambda.
fun interface UnaryFunction<P1, R > : Function<R> {
     fun invoke(p1: P1): R
}
