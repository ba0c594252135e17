package app.core

/**
 * Declares no members; P1–P5 are contravariant input types, and R passes to Function.
 */
public interface CallbackFunction5<in P1, in P2, in P3, in P4, in P5, R> : Function<R>
