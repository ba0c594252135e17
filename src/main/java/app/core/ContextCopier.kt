package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

/** Adds each element to the result, copying copyable elements for a child coroutine. */
internal object ContextCopier : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    /**
     * Used as a fold step: each copyable element is replaced by its child copy, and other elements
     * are added unchanged.
     */
    override fun invoke(result: CoroutineContext, element: CoroutineContext.Element): CoroutineContext =
        if (element is CopyableThreadContextElement<*>) result + element.copyForChild() else result + element
}
