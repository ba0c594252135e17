/*
 * Open subclass of StreamCore that adds no members, so other classes can extend it.
 */
package app.core

open class StreamBase : StreamCore()
