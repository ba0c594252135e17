package app.core

/** Null-safe list checks for the Kotlin and Java callers. */
object ListUtils {
    @JvmStatic
    fun isNotEmpty(list: List<*>?): Boolean = !list.isNullOrEmpty()

    /** The list to loop over, or null when there is nothing in it. */
    @JvmStatic
    fun <T> toIterable(list: List<T>?): Iterable<T>? = if (list.isNullOrEmpty()) null else list
}
