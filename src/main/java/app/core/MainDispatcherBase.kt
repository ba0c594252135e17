package app.core

import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Abstract base joining MainCoroutineDispatcher and DelayScheduler; subclasses implement both.
 */
abstract class MainDispatcherBase : MainCoroutineDispatcher(), DelayScheduler
