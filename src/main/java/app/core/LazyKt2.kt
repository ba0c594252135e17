package app.core

import app.core.e23
import app.core.gr2
import app.core.k61
import app.core.mc2
import app.core.o61

/**
 * Creates a lazily initialized value using the synchronized implementation.
 */
public fun <T> lazy(initializer: () -> T): k61<T> =
    gr2(initializer)

/**
 * An extended version of Kotlin's [lazy] that allows you to specify custom [mode] for initialization.
 */
public fun <T> lazy(
    mode: o61,
    initializer: () -> T
): k61<T> = when (mode) {
    // Each mode maps to its own implementation, and the one-argument overload above always uses
    // the SYNCHRONIZED one.
    o61.SYNCHRONIZED -> gr2(initializer)
    o61.PUBLICATION -> mc2(initializer)
    o61.NONE -> e23(initializer)
}
