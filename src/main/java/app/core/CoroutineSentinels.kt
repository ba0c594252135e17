package app.core

import kotlinx.coroutines.internal.LockFreeLinkedListNode

/** 供协程内部使用的哨兵值与解包。 */
object CoroutineSentinels {
    /**
     * Compared by identity, as each sentinel is one shared instance.
     */
    val CONDITION_FALSE: Symbol = Symbol("CONDITION_FALSE")

    val LIST_EMPTY: Symbol = Symbol("LIST_EMPTY")

    fun conditionFalse(): Any = CONDITION_FALSE

    /** 若为 [NodeRef] 包装则取出其中的节点，否则按节点本身返回。 */
    fun unwrap(value: Any?): LockFreeLinkedListNode? {
        val wrapped = value as? NodeRef
        // A value that is neither a NodeRef nor a node throws ClassCastException.
        return wrapped?.ref ?: value as LockFreeLinkedListNode?
    }
}
