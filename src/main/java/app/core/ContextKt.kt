@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.UndispatchedMarker

/**
 * Copyable elements in context are merged with same-key elements of other, or copied for a new
 * coroutine.
 */
internal fun mergeContexts(
    context: CoroutineContext,
    other: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    val contextHasCopyable = context.hasCopyableElement()
    val otherHasCopyable = other.hasCopyableElement()
    // With no copyable elements on either side, a plain sum suffices, and other's elements
    // override same keys.
    if (!contextHasCopyable && !otherHasCopyable) {
        return context + other
    }
    var leftoverContext = other
    val merged = context.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
        if (element !is CopyableThreadContextElement<*>) {
            return@fold result + element
        }
        // Element with the same key from 'other', if any
        val originalElement = leftoverContext[element.key]
        if (originalElement == null) {
            result + (if (isNewCoroutine) element.copyForChild() else element)
        } else {
            // Remove it from 'other' and let the copyable element merge it
            leftoverContext = leftoverContext.minusKey(element.key)
            result + element.mergeForChild(originalElement)
        }
    }
    // Copyable elements left in 'other' are copied as well
    if (otherHasCopyable) {
        // Leftover copyable elements are always copied here, whether or not isNewCoroutine is set.
        leftoverContext = leftoverContext.fold<CoroutineContext>(EmptyCoroutineContext, ContextCopier)
    }
    return merged + leftoverContext
}

/**
 * Always returns null, so no coroutine name is derived from the context.
 */
internal fun contextName(context: CoroutineContext): String? = null

private fun CoroutineContext.hasCopyableElement(): Boolean = fold(false, CopyableChecker)

internal fun CoroutineContext.plusCopyable(context: CoroutineContext): CoroutineContext {
    // Plain sum when the added context has no copyable element
    return if (! context.hasCopyableElement()) this + context else mergeContexts(this, context, false)
}

internal fun newCoroutineContext(
    provider: CoroutineScope,
    context: CoroutineContext
): CoroutineContext {
    val combined = mergeContexts(provider.coroutineContext, context, true)
    // Fall back to the default dispatcher when no interceptor is present
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

/**
 * Walks caller frames up to the nearest UndispatchedCoroutine; a DispatchedCoroutine or the end of
 * the chain yields null.
 */
internal tailrec fun CoroutineStackFrame.unpackUndispatched(): UndispatchedCoroutine<*>? {
    if (this is DispatchedCoroutine<*>) return null
    val caller = callerFrame ?: return null
    return if (caller is UndispatchedCoroutine<*>) caller else caller.unpackUndispatched()
}

internal fun updateThreadContext(
    continuation: Continuation<*>,
    context: CoroutineContext,
    oldState: Any?
): UndispatchedCoroutine<*>? {
    if (continuation !is CoroutineStackFrame) return null
    // Without UndispatchedMarker nothing is saved and null is returned.
    if (context[UndispatchedMarker] == null) return null
    val completion = continuation.unpackUndispatched()
    completion?.saveThreadContext(context, oldState)
    return completion
}
