/*
 * A single process-wide instance that the shell tells the shown tab and asks first about Back; it
 * declines every time.
 */
package app.core

/**
 * Back before the shell's own handling: the shell tells it which tab is shown. No page of the
 * shell takes Back ahead of the menu, so it declines and the shell goes on.
 */
class GlobalKeyManager private constructor() {
    /**
     * Volatile, so a tab written on one thread is seen by reads on another; it starts at -1 before
     * any tab is reported.
     */
    @Volatile
    var currentTab = -1

    /** True when Back was taken here. */
    fun handleBackKey(): Boolean = false

    companion object {
        private val instance = GlobalKeyManager()

        @JvmStatic
        fun getInstance(): GlobalKeyManager = instance
    }
}
