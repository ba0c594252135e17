package app.core

import kotlin.jvm.internal.CallableReference

open class BindingPropertyRef(owner: Class<*>?, name: String, signature: String, flags: Int) : ReflectedProperty(CallableReference.NO_RECEIVER, owner, name, signature, flags) {
    /**
     * Always throws NullPointerException after reading getter; it never returns a value.
     */
    override fun get(`$this`: Any?): Any? {
        getter
        throw NullPointerException()
    }
}
