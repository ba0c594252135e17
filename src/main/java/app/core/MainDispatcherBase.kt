package app.core

import kotlinx.coroutines.MainCoroutineDispatcher as mg1

/**
 * Abstract base joining mg1 and DelayScheduler; subclasses implement both.
 */
abstract class MainDispatcherBase : mg1(), DelayScheduler
