/*
 * Subclassable FunctionReference whose constructors pass arity, receiver, owner class, name,
 * signature and flags straight to the superclass.
 */
package app.core

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer

open class FunctionReferenceWrapper : FunctionReference {
    /**
     * flags is 0 when callable is a class and 1 otherwise. The owner comes from callable, which
     * must implement ClassBasedDeclarationContainer or the cast throws.
     */
    constructor(
        arity: Int,
        callable: KDeclarationContainer,
        name: String,
        signature: String,
    ) : super(arity, CallableReference.NO_RECEIVER, (callable as ClassBasedDeclarationContainer).jClass, name, signature, if (callable is KClass<*>) 0 else 1)
    
    /**
     * Builds an unbound reference: the receiver is always CallableReference.NO_RECEIVER, and owner
     * may be null.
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
     * Bound variant: the given receiver is stored with the reference, and the other arguments pass
     * through unchanged.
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
