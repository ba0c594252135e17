package app.core

import app.core.mg1

/**
 * Abstract base joining mg1 and DelayScheduler; subclasses implement both.
 */
abstract class MainDispatcherBase : mg1(), DelayScheduler
