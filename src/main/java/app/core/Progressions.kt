/*
 * Helpers for integer progressions: floor modulus, modular distance, and the last value a stepped
 * progression reaches.
 */
package app.core

fun modularDistance(from: Int, to: Int, modulus: Int): Int =
    floorMod(floorMod(from, modulus) - floorMod(to, modulus), modulus)

fun floorMod(value: Int, modulus: Int): Int {
    val remainder = value % modulus
    // The % operator keeps the dividend's sign, so -1 % 3 is -1; adding the modulus turns it into
    // 2.
    return if (remainder < 0) remainder + modulus else remainder
}

// Last value reachable from start in steps of step without passing end.
fun clampToProgression(start: Int, end: Int, step: Int): Int {
    return when {
        step > 0 -> {
            if (start < end)
                // E.g. start 0, end 10, step 3: the distance is 1, so the result is 9.
                end - modularDistance(end, start, step)
            else
                end
        }
        step < 0 -> {
            if (start > end)
                end + modularDistance(start, end, -step)
            else
                end
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }
}
