/*
 * Coroutine context element that captures a state from a context and later restores it.
 */
package app.core

import kotlin.coroutines.CoroutineContext

/**
 * 从上下文中取出状态并在之后恢复.
 */
interface ContextStateHolder<S> : CoroutineContext.Element {
    fun captureState(context: CoroutineContext): S

    fun restoreState(context: CoroutineContext, state: S)
}
