/*
 * Orders two nullable Comparable values, ranking null below any non-null value and treating two
 * nulls as equal.
 */
package app.core

object ComparableUtils {
    @JvmStatic
    infix fun <T : Comparable<T>> T?.compareNullable(other: T?): Int {
        return when {
            this === other -> 0 // 引用相等性检查
            this == null -> -1
            other == null -> 1
            else -> this.compareTo(other)
        }
    }
}
