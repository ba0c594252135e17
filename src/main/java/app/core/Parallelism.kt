/*
 * Throws IllegalArgumentException naming the value when parallelism is below one, for example 0 or
 * -3.
 */
package app.core

internal fun requirePositiveParallelism(parallelism: Int) {
    require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
}
