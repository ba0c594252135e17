/*
 * Runtime exception for inconsistent internal state, with an optional message.
 */
package app.core

class InternalStateException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
}
