package app.core

/**
 * A function that reports the number of its parameters.
 */
public interface ArityFunction<out R> : Function<R> {

    /**
     * Number of parameters the function takes, such as 0 for NoArgFunction.
     */
    val arity: Int
}
