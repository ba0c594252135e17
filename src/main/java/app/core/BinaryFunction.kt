/*
 * Declares a single-method functional interface that takes two arguments and returns one result.
 */
package app.core

/**
 * 对象只能含有一个方法的接口
 * 参数和返回值可泛型
 */
fun interface BinaryFunction<in P1, in P2, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
