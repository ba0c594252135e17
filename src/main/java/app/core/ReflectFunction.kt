/*
 * Describes a callable member, invoked by position or by argument map, exposing its signature,
 * visibility and modifiers.
 */
package app.core

import kotlin.reflect.KType
import kotlin.reflect.KVisibility

interface ReflectFunction<out R> : AnnotatedMember {
    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R

    val parameters: List<Any>

    val returnType: KType

    val typeParameters: List<Any>

    val visibility: KVisibility

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
