/*
 * Provider that hands back the fixed CoroutineContext it was built with.
 */
package app.core

import kotlin.coroutines.CoroutineContext

class ContextScope(private val context: CoroutineContext) : Provider {
    override fun getSource(): CoroutineContext {
        return context
    }

    override fun toString(): String = "CoroutineScope(coroutineContext=${getSource()})"
}
