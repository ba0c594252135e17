/*
 * Adds the list calls the screens use to leanback's array adapter.
 */
package app.core

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PresenterSelector

/**
 * Leanback's ArrayObjectAdapter with the list calls the screens use: append a list, or replace
 * the items.
 */
open class ItemAdapter : ArrayObjectAdapter {
    constructor(selector: PresenterSelector) : super(selector)

    constructor(presenter: androidx.leanback.widget.Presenter) : super(presenter)

    fun addAll(items: Collection<*>) {
        // Inserts at the current size, so the new items follow the existing ones.
        addAll(size(), items)
    }

    fun setItems(items: List<Any?>?) {
        // Null clears the list. With no diff callback, leanback replaces every item and sends one
        // full change notice.
        setItems(items ?: emptyList<Any>(), null)
    }
}
