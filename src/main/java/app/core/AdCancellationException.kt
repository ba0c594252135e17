/*
 * Declares a message-less subclass of the standard concurrent CancellationException.
 */
package app.core

import java.util.concurrent.CancellationException

class AdCancellationException : CancellationException()
