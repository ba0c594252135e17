/*
 * Links one frame to the frame that called it; the link is nullable.
 */
package app.core

interface CallerFrame {
    val callerFrame: CallerFrame?

}
