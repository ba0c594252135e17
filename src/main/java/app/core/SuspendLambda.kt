package app.core

abstract class SuspendLambda public constructor(
    override val arity: Int,
    completion: Continuation<Any?>?
) : InterceptedContinuation(completion), ArityFunction<Any?> {

    override fun toString(): String =
        if (getCompletion() == null) Reflection.renderLambdaToString(this) else super.toString()
}
