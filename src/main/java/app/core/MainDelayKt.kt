package app.core

/**
 * Off unless the system property enables it.
 */
private val useMainDelay = systemProp("kotlinx.coroutines.main.delay", false)

/**
 * Resolved once, when this file's class is initialized.
 */
private val mainDelay: DelayScheduler = createMainDelay()

fun getMainDelay(): DelayScheduler = mainDelay

// The main dispatcher is used for delays only when enabled and available; otherwise the default executor is used.
fun createMainDelay(): DelayScheduler {
    if (!useMainDelay) return DefaultDelayExecutor
    val main = AppDispatchers.main
    // Falls back when the main dispatcher is missing or cannot schedule delays.
    return if (main.isMissing()) DefaultDelayExecutor else main as? DelayScheduler ?: DefaultDelayExecutor
}
