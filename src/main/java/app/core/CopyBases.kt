/*
 * Member-less marker interfaces and open classes, apart from Indexed, which asks for an index and
 * a release call; they give other declarations these names to compile against.
 */
package app.core

/*
 * The smallest declarations that kept library copies need where no served library has the type
 * (ScopeMarker, IndexedItem, DefaultOperation, StreamBase, StreamSink, LongOperations,
 * TimeListener, CanvasLayer); nothing else uses them.
 */

interface JobHandle

interface Indexed {
    fun getIndex(): Int
    fun release()
}

open class BaseOperation

open class StreamCore

interface StreamInput

interface StreamOutput

interface DateValue

interface Observable2<I, O, F>

interface TimeInput

interface TimeOutput

interface TimeFailure

interface Paintable
