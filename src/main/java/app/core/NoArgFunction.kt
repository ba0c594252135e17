package app.core

/**
 * A function that takes no parameters.
 */
public interface NoArgFunction<out R> : Function<R> {
    /**
     * Invokes this function with no parameters and returns the result.
     */
    public operator fun invoke(): R
}
