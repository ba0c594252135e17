package app.core

abstract class AbstractSizedBase : BaseFragment {

    /**
     * Passes arrayCapacity, the layout id, unchanged to BaseFragment; subclasses must supply it.
     */
    constructor(arrayCapacity: Int) : super(arrayCapacity)
}
