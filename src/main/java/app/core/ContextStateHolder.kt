package app.core

import kotlin.coroutines.CoroutineContext as ContextElement

/**
 * 从上下文中取出状态并在之后恢复.
 */
interface ContextStateHolder<S> : ContextElement.Element {
    /**
     * The value returned here is the state later passed back to restoreState.
     */
    fun captureState(context: ContextElement): S

    fun restoreState(context: ContextElement, state: S)
}
