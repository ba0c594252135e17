package app.core

abstract class AbstractSizedBase : BaseFragment {

    /**
     * Passes arrayCapacity unchanged to BaseFragment; subclasses must supply it.
     */
    constructor(arrayCapacity: Int) : super(arrayCapacity)
}
