/*
 * Declares TypedProperty as a ReflectFunction of V with no members added.
 */
package app.core

public interface TypedProperty<V> : ReflectFunction<V>
