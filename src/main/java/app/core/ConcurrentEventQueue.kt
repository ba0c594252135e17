package app.core

/**
 * An event queue whose initial segment is created with allowClose set to false.
 */
class ConcurrentEventQueue : ConcurrentQueue<QueueEvent>(false)
