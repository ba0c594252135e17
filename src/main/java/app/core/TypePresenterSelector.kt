package app.core

import androidx.leanback.widget.PresenterSelector

/**
 * Picks the presenter registered for an item's class, or else for its nearest registered
 * superclass (leanback's ClassPresenterSelector, which is final, does the same).
 */
open class TypePresenterSelector : PresenterSelector() {
    private val presenters = LinkedHashMap<Class<*>, androidx.leanback.widget.Presenter>()

    fun register(type: Class<*>, presenter: androidx.leanback.widget.Presenter) {
        presenters[type] = presenter
    }

    override fun getPresenter(item: Any?): androidx.leanback.widget.Presenter? {
        var type: Class<*>? = item?.javaClass
        while (type != null) {
            presenters[type]?.let { return it }
            type = type.superclass
        }
        return null
    }
}
