package app.core

/**
 * Function flags; isSuspend overrides the one from ReflectFunction.
 */
public interface FunctionDescriptor<out R> : ReflectFunction<R>, Function<R> {
    public val isExternal: Boolean

    public override val isSuspend: Boolean

    public val isInfix: Boolean

    public val isInline: Boolean

    public val isOperator: Boolean
}
