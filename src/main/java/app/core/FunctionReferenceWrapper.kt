package app.core

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer as OwnerClassHolder
import kotlin.jvm.internal.FunctionReference as FunctionReferenceBase
import kotlin.reflect.KClass as KPropertyType
import kotlin.reflect.KDeclarationContainer as KCallableType

open class FunctionReferenceWrapper : FunctionReferenceBase {
    /**
     * flags is 0 for a property callable and 1 otherwise. The owner comes from callable, which
     * must implement OwnerClassHolder or the cast throws.
     */
    constructor(
        arity: Int,
        callable: KCallableType,
        name: String,
        signature: String,
    ) : super(arity, CallableReference.NO_RECEIVER, (callable as OwnerClassHolder).jClass, name, signature, if (callable is KPropertyType<*>) 0 else 1)
    
    /**
     * This is an unbound reference, so the receiver is always NO_RECEIVER.
     */
    constructor(
        arity: Int,
        owner: Class<*>?,
        name: String,
        signature: String,
        flags: Int
    ) : super(
        arity,
        CallableReference.NO_RECEIVER,
        owner,
        name,
        signature,
        flags
    )

    /**
     * This is a bound reference that keeps the given receiver, which may be null.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>?,
        name: String,
        signature: String,
        flags: Int,
    ) : super(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    )


}
