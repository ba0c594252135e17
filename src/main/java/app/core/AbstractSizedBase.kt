package app.core

abstract class AbstractSizedBase : BaseFragment {

    /**
     * Passes layoutId unchanged to BaseFragment; subclasses must supply it.
     */
    constructor(layoutId: Int) : super(layoutId)
}
