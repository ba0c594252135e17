package app.core

/**
 * Singleton marker whose toString gives the fixed label "Active" in logs.
 */
object ActiveStatus : StateMarker {
    override fun toString(): String = "Active"
}
