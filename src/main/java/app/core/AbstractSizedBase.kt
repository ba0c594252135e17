package app.core

abstract class AbstractSizedBase : BaseFragment {

    /**
     * Passes arrayCapacity unchanged to SizedBase; subclasses must supply it.
     */
    constructor(arrayCapacity: Int) : super(arrayCapacity)
}
