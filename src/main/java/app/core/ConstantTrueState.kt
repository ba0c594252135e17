package app.core

/**
 * Always reports active and serves as its own root.
 */
class ConstantTrueState : LinkedNodeHead(), JobState {
    override fun isActive(): Boolean = true

    override fun getRoot(): ConstantTrueState {
        return this
    }

    override fun toString(): String = super.toString()
}
