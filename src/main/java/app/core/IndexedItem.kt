/*
 * Holds an index fixed at construction, and its release step does nothing.
 */
package app.core

class IndexedItem(private val indexAssigned: Int) : Indexed {
    override fun getIndex(): Int {
        return indexAssigned
    }

    override fun release() {
    }
}
