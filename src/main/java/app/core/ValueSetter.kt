/*
 * Accepts values; contravariance lets a setter for Any serve for String.
 */
package app.core

/** 设置值 */
interface ValueSetter<in T> {

    fun setValue(value: T)

}
