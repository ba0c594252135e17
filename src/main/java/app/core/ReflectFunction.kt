package app.core

import app.core.AnnotatedMember as AnnotatedElement
import kotlin.reflect.KType as ReflectType
import kotlin.reflect.KVisibility as Visibility

interface ReflectFunction<out R> : AnnotatedElement {
    fun call(vararg args: Any?): R

    /**
     * Arguments are matched by map key rather than by position as in call.
     */
    fun callBy(args: Map<Any, Any?>): R

    val parameters: List<Any>

    val returnType: ReflectType

    val typeParameters: List<Any>

    val visibility: Visibility

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
