package app.core

class WrappedSource(
    override val source: ConstantTrueState
) : StateSource {
    /**
     * Always reports non-empty, whatever the wrapped source holds.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    override fun toString(): String {
        return super.toString()
    }
}
