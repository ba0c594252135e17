package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

/** Tells whether any element seen so far is copyable. */
internal object CopyableChecker : (Boolean, CoroutineContext.Element) -> Boolean {
    /**
     * A fold step starting from false; once true, the result stays true.
     */
    override fun invoke(hasCopyable: Boolean, element: CoroutineContext.Element): Boolean =
        hasCopyable || element is CopyableThreadContextElement<*>
}
