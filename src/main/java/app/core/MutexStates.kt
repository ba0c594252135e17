package app.core

import kotlinx.coroutines.sync.MutexImpl

// Markers describing the lock state of a mutex.
internal val lockFail = Symbol("LOCK_FAIL")

internal val unlockFail = Symbol("UNLOCK_FAIL")

internal val locked = Symbol("LOCKED")

internal val unlocked = Symbol("UNLOCKED")

internal val lockedSignal = Signal(locked)

internal val unlockedSignal = Signal(unlocked)

/**
 * The mutex starts locked when initiallyLocked is true and unlocked by default.
 */
fun createMutex(initiallyLocked: Boolean = false): Mutex = MutexImpl(initiallyLocked)
