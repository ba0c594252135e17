package app.core

/**
 * Parses the string as an [Int] number and returns the result
 * or null if the string is not a valid representation of a number.
 */
fun String.toIntOrNull(): Int? = toIntOrNullWithRadix(radix = 10)

/**
 * Parses the string as an [Int] number and returns the result
 * or null if the string is not a valid representation of a number.
 */
fun String.toIntOrNullWithRadix(radix: Int): Int? {
    // Fails fast on an unsupported radix, before any character is read.
    require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }

    val length = this.length
    if (length == 0) return null

    val start: Int
    val isNegative: Boolean
    val limit: Int

    val firstChar = this[0]
    // Any character below '0' is taken as a sign; only '-' or '+' pass, and a lone sign is
    // rejected.
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null
        start = 1

        if (firstChar == '-') {
            isNegative = true
            // Digits are accumulated as a negative number, because Int.MIN_VALUE has no positive
            // counterpart. The limit is MIN_VALUE for '-' and -MAX_VALUE otherwise.
            limit = Int.MIN_VALUE
        } else if (firstChar != '+') {
            return null
        } else {
            isNegative = false
            limit = -Int.MAX_VALUE
        }
    } else {
        start = 0
        isNegative = false
        limit = -Int.MAX_VALUE
    }
    // Start with the radix-36 bound, which is valid for every radix. The exact limit / radix is
    // computed only once result first falls below it.
    val limitForMaxRadix: Int = -59652323  // (Int.MIN_VALUE / 36).toInt()

    var limitBeforeMul = limitForMaxRadix
    var result = 0

    for (i in start until length) {
        val digit = Character.digit(this[i], radix)
        if (digit < 0) return null


        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }
        val newResult = result * radix
        // This checks newResult - digit >= limit without overflowing. For "2147483648", newResult
        // is -2147483640 and limit + 8 is -2147483639, so it fails. With '-', limit + 8 is
        // -2147483640, so it passes.
        if (newResult < limit + digit) {
            return null
        }
        result = newResult - digit
    }
    // Negating is safe: a positive result is never below -Int.MAX_VALUE.
    return if (isNegative) result else -result
}

/**
 * Parses the string as an [Long] number and returns the result
 * or null if the string is not a valid representation of a number.
 */
fun String.toLongOrNull(): Long? {
    return toLongOrNullWithRadix(10)
}

/**
 * Parses the string as an [Long] number and returns the result
 * or null if the string is not a valid representation of a number.
 */
fun String.toLongOrNullWithRadix(radix: Int): Long? {
    // Same scheme as the Int version, with Long bounds.
    require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range" }

    val length = this.length
    if (length == 0) return null

    val start: Int
    val isNegative: Boolean
    val limit: Long

    val firstChar = this[0]
    if (firstChar < '0') { // Possible leading sign
        if (length == 1) return null
        start = 1

        if (firstChar == '-') {
            isNegative = true
            limit = Long.MIN_VALUE
        } else if (firstChar != '+') {
            return null
        } else {
            isNegative = false
            limit = -Long.MAX_VALUE
        }
    } else {
        start = 0
        isNegative = false
        limit = -Long.MAX_VALUE
    }
    val limitForMaxRadix = -256204778801521550L  // (Long.MIN_VALUE / 36).toLong()

    var limitBeforeMul = limitForMaxRadix
    var result = 0L

    for (i in start until length) {
        val digit = Character.digit(this[i], radix)
        if (digit < 0) return null

        if (result < limitBeforeMul) {
            if (limitBeforeMul == limitForMaxRadix) {
                limitBeforeMul = limit / radix

                if (result < limitBeforeMul) {
                    return null
                }
            } else {
                return null
            }
        }
        val newResult = result * radix

        if (newResult < limit + digit) {
            return null
        }

        result = newResult - digit
    }
    return if (isNegative) result else -result
}
