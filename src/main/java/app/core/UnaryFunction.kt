package app.core

interface UnaryFunction<P1, R > : ResultFunction<R> {
     fun invoke(p1: P1): R
}
