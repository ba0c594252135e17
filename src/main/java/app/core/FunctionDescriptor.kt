package app.core

import app.core.ReflectFunction as KCallableDescriptor

/**
 * Function flags; isSuspend overrides the one from KCallableDescriptor.
 */
public interface FunctionDescriptor<out R> : KCallableDescriptor<R>, Function<R> {
    public val isExternal: Boolean

    public override val isSuspend: Boolean

    public val isInfix: Boolean

    public val isInline: Boolean

    public val isOperator: Boolean
}
