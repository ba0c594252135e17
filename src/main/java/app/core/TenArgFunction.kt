/*
 * A function type with ten typed parameters that returns R and declares no members.
 */
package app.core

interface TenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> :
    Function<R>
