/*
 * Serializable pair where left and right are aliases of first and second. Equality compares both
 * values with ==, and hashCode is first*31+second with null counted as 0, so hashes 2 and 3 give
 * 65.
 */
package app.core

import java.io.Serializable

class Pair<out A, out B>(
    /**
     * 获取`Pair`中的第一个元素。
     */
    val first: A,
    /**
     * 获取`Pair`中的第二个元素。
     */
    val second: B,
) : Serializable {
    val left: A get() = first
    val right: B get() = second

    // 相当于 Java 中的 equals 方法
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Pair<*, *>) return false

        return first == other.first && second == other.second
    }

    // 相当于 Java 的 hashCode
    override fun hashCode(): Int {
        return (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "($first, $second)"
    }
}
