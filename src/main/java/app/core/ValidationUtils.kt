/*
 * Checks the password and e-mail typed into the account forms.
 */
package app.core

/** Input rules of the account forms. */
object ValidationUtils {
    /** A password of printable ASCII without spaces, holding at least one letter and one digit. */
    @JvmStatic
    fun isValidPassword(pwd: String): Boolean =
        pwd.all { it in '!'..'~' } && pwd.any { it.isLetter() } && pwd.any { it.isDigit() }

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)
}
