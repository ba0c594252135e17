/*
 * An open operation class that adds nothing to BaseOperation's behaviour.
 */
package app.core

open class DefaultOperation: BaseOperation()
