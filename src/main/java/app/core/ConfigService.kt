/*
 * Implementations decide how the reload is done; refresh returns nothing to the caller.
 */
package app.core

/** The remote-config service the shell refreshes at start, when one is registered with TheRouter. */
interface ConfigService {
    fun refresh()
}
