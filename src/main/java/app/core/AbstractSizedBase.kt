package app.core

abstract class AbstractSizedBase : SizedBase {

    /**
     * Passes arrayCapacity unchanged to SizedBase; subclasses must supply it.
     */
    constructor(arrayCapacity: Int) : super(arrayCapacity)
}
