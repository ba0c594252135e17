package app.core

/**
 * Passes the provider's own lifecycle to getLifecycleScope.
 */
fun LifecycleProvider.asLifecycleFlow() = getLifecycleScope(lifecycle)
